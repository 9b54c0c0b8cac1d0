/*
 * Merges bytes from several named output streams into one ordered list of [source name, line]
 * pairs. Each stream from getOutputStream writes into one shared buffer. When a different source
 * writes, the buffer is first split into lines tagged with the previous source, so the order of
 * output from different sources is kept at each switch. A final flush call is needed to capture
 * the last run of bytes.
 */
package fr.evbelix.occ.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MultiSourceOuputStream {
	private List<String[]> strings = new ArrayList<>();
	private ByteArrayOutputStream baos = new ByteArrayOutputStream();
	private String currentWriter;

	private void write(int b, String name) throws IOException {
		// Flushing before switching keeps buffered bytes attributed to the source that wrote them.
		if (currentWriter != null && !currentWriter.equals(name)) {
			flush();
			currentWriter = name;
		} else if (currentWriter == null) {
			currentWriter = name;
		}
		baos.write(b);
	}

	public void flush() throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(baos.toByteArray()),
				"UTF-8"));
		String line;
		while ((line = br.readLine()) != null) {
			strings.add(new String[] { currentWriter, line });
		}
		baos.reset();
	}

	public OutputStream getOutputStream(String name) {
		return new OutputStreamAccess(this, name);
	}

	public List<String[]> getStrings() {
		return strings;
	}

	private static class OutputStreamAccess extends OutputStream {
		MultiSourceOuputStream msos;
		String name;

		public OutputStreamAccess(MultiSourceOuputStream msos, String name) {
			this.msos = msos;
			this.name = name;
		}

		@Override
		public void write(int b) throws IOException {
			msos.write(b, name);
		}
	}
}
