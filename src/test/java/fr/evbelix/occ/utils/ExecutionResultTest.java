/*
 * Checks three things: the text report of ExecutionResult, that ResultWriter replaces its file on
 * each write, and that TestListener records a class-level setup failure. Each result file is read
 * back as one serialized ExecutionResult through ObjectInputStream.
 */
package fr.evbelix.occ.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.evbelix.occ.utils.TestExecutionResult.TestStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.JUnitCore;

public class ExecutionResultTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void reportScoresPassingTestsOverAllTestsBelowTheGeneralFailure() {
		ExecutionResult executionResult = new ExecutionResult();
		executionResult.setGeneralFailure("compilation failed");
		put(executionResult, "sum", 2, TestStatus.SUCCESS);
		put(executionResult, "product", 1, TestStatus.FAILED);
		String report = executionResult.toString();
		assertTrue(report, report.startsWith("General failure: compilation failed\n"));
		// Sum passes with 2 points and product fails with 1, so the score is 2 passed points out
		// of 3 in total.
		assertTrue(report, report.endsWith("\nScore: 2/3"));
	}

	/**
	 * The map is keyed by test name, the same key the other tests use to look results up.
	 */
	private static void put(ExecutionResult executionResult, String name, int points, TestStatus status) {
		TestExecutionResult testExecutionResult = new TestExecutionResult();
		testExecutionResult.setName(name);
		testExecutionResult.setPoints(points);
		testExecutionResult.setSuccess(status);
		executionResult.getTestExecutionResults().put(name, testExecutionResult);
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
		// A single readObject yields "second", which shows the second write replaced the file
		// instead of appending after the first snapshot.
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
			assertEquals("second", ((ExecutionResult) ois.readObject()).getGeneralFailure());
		}
	}

	public static class FailingSetup {
		@BeforeClass
		public static void setUp() {
			throw new IllegalStateException("no input");
		}

		@Test
		public void never() {
		}
	}

	@Test
	public void listenerWritesAFailingClassSetupAsTheGeneralFailure() throws Exception {
		File file = folder.newFile();
		JUnitCore jUnitCore = new JUnitCore();
		jUnitCore.addListener(new TestListener(new ExecutionResult(), new ResultWriter(file.getPath())));
		jUnitCore.run(FailingSetup.class);
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
			ExecutionResult executionResult = (ExecutionResult) ois.readObject();
			// The general failure is the exception's toString: the class name, a colon and the
			// message.
			assertEquals("java.lang.IllegalStateException: no input", executionResult.getGeneralFailure());
			// Even though never() did not run, the test expects it to be listed with NOT_STARTED.
			assertEquals(TestStatus.NOT_STARTED, executionResult.getTestExecutionResults().get("never").getSuccess());
		}
	}
}
