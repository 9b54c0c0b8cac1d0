/*
 * Writes an ExecutionResult with Java object serialization to one file, truncating it on each call
 * so the file holds the latest snapshot, and logs the report text.
 */
package fr.evbelix.occ.utils;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResultWriter {
	private static final Logger LOGGER = Logger.getLogger(ResultWriter.class.getName());
	private Path resultPath;

	public ResultWriter(String path) {
		this.resultPath = Paths.get(path);
	}

	public void write(ExecutionResult executionResult) {
		// Locks on this writer's Path object, so concurrent writes through the same writer do not
		// interleave.
		synchronized(resultPath){
			try (ObjectOutputStream oos = new ObjectOutputStream(
					Files.newOutputStream(resultPath, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING))) {
				oos.writeObject(executionResult);
				LOGGER.log(Level.INFO, executionResult.toString());
			} catch (IOException ioe) {
				LOGGER.log(Level.SEVERE, "Unable to create test result file", ioe);
			}
		}
	}
}
