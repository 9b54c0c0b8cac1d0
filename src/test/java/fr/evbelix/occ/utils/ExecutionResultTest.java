package fr.evbelix.occ.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.evbelix.occ.utils.TestExecutionResult.TestStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExecutionResultTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void reportScoresPassingTestsOverAllTestsBelowTheGeneralFailure() {
		ExecutionResult executionResult = new ExecutionResult();
		executionResult.setGeneralFailure("compilation failed");
		String[] names = { "sum", "product" };
		TestStatus[] statuses = { TestStatus.SUCCESS, TestStatus.FAILED };
		for (int i = 0; i < names.length; i++) {
			TestExecutionResult testExecutionResult = new TestExecutionResult();
			testExecutionResult.setName(names[i]);
			testExecutionResult.setPoints(2 - i);
			testExecutionResult.setSuccess(statuses[i]);
			executionResult.getTestExecutionResults().put(names[i], testExecutionResult);
		}
		String report = executionResult.toString();
		assertTrue(report, report.startsWith("General failure: compilation failed\n"));
		assertTrue(report, report.endsWith("\nScore: 2/3"));
	}

	@Test
	public void writerKeepsOnlyTheLatestSnapshot() throws Exception {
		File file = folder.newFile();
		ResultWriter resultWriter = new ResultWriter(file.getPath());
		ExecutionResult executionResult = new ExecutionResult();
		executionResult.setGeneralFailure("first");
		resultWriter.write(executionResult);
		executionResult.setGeneralFailure("second");
		resultWriter.write(executionResult);
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
			assertEquals("second", ((ExecutionResult) ois.readObject()).getGeneralFailure());
		}
	}
}
