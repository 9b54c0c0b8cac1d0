/*
 * Runs TestExecutor.main once against ExerciseTest and reads back the serialized ExecutionResult
 * that main leaves under TEST_RESULT_FILE_NAME in the working directory. The tests check statuses,
 * points, labels, captured output, failure reasons and removal of the sandbox. The shared results
 * map is filled in @BeforeClass, so most tests only inspect it; two others call main or
 * deleteDirTree directly.
 */
package fr.evbelix.occ.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.evbelix.occ.utils.TestExecutionResult.TestStatus;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Grades the example exercise fr.evbelix.exercise.ExerciseTest once through main.
 */
public class TestExecutorTest {
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	private static Path sandbox;
	private static Map<String, TestExecutionResult> results;

	@BeforeClass
	public static void gradeExample() throws Exception {
		// The sandbox path is only resolved, not created, because main runs nothing when the
		// sandbox already exists.
		sandbox = folder.getRoot().toPath().resolve("sandbox");
		results = runMain(sandbox).getTestExecutionResults();
	}

	private static ExecutionResult runMain(Path sandboxDir) throws Exception {
		Path resultFile = Paths.get(TestExecutor.TEST_RESULT_FILE_NAME);
		// Clearing any leftover file makes a missing file after main mean that main wrote none.
		Files.deleteIfExists(resultFile);
		// Main may redirect both standard streams, so they are saved here and restored in finally
		// to keep later output visible.
		PrintStream out = System.out;
		PrintStream err = System.err;
		// ExerciseTest.sandbox reads this property to find where to write.
		System.setProperty("sandbox.dir", sandboxDir.toString());
		try {
			TestExecutor.main(new String[0]);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		// Null tells the caller that main produced no result.
		if (!Files.exists(resultFile)) {
			return null;
		}
		try (ObjectInputStream ois = new ObjectInputStream(Files.newInputStream(resultFile))) {
			return (ExecutionResult) ois.readObject();
		} finally {
			// Deleting in finally leaves the working directory clean for the next call, even if
			// deserialization fails.
			Files.delete(resultFile);
		}
	}

	@Test
	public void mainGradesEachTestAndRemovesTheSandbox() {
		Set<Integer> orders = new HashSet<>();
		for (TestExecutionResult result : results.values()) {
			// sandbox passes only if it could write into the sandbox folder.
			TestStatus expected = result.getName().matches("sum|sandbox") ? TestStatus.SUCCESS : TestStatus.FAILED;
			assertEquals(result.getName(), expected, result.getSuccess());
			orders.add(result.getOrder());
		}
		// Five distinct order values show that each of the five tests got its own execution order.
		assertEquals(5, orders.size());
		assertEquals(2, results.get("sum").getPoints());
		assertEquals(1, results.get("product").getPoints());
		// Main removes the sandbox after grading.
		assertFalse(Files.exists(sandbox));
	}

	@Test
	public void labelsMapEveryLanguageOrFrenchToTheMethodName() throws IOException {
		Map<String, String> both = new HashMap<>();
		both.put("fr", "Somme");
		both.put("en", "Sum");
		ObjectMapper mapper = new ObjectMapper();
		// Labels are stored as a JSON object mapping language to name; without @TestName there is
		// only an "fr" entry holding the method name.
		assertEquals(both, mapper.readValue(results.get("sum").getLibelleName(), Map.class));
		assertEquals(Collections.singletonMap("fr", "product"),
				mapper.readValue(results.get("product").getLibelleName(), Map.class));
	}

	@Test
	public void outputKeepsEachLineWithItsSourceInWritingOrder() {
		String[][] expected = { { "stdOut", "2 + 3 = 5" }, { "stdErr", "vérifié" }, { "stdOut", "fin" } };
		// Each entry pairs a source with a chunk of output; "fin" has no newline yet still comes
		// back as its own entry.
		assertArrayEquals(expected, results.get("sum").getOutput().toArray());
	}

	@Test
	public void failureReasonsKeepTheMessageOrTheTraceUpToTheExerciseFrame() {
		// For an assertion failure only the message is kept: the assertEquals message followed by
		// JUnit's expected/but was text.
		assertEquals("wrong product expected:<6> but was:<5>", results.get("product").getFailureReason());
		String trace = results.get("division").getFailureReason();
		// For any other exception the trace must end at the ExerciseTest frame, because "."
		// matches no line break, so the frames below it are cut.
		assertTrue(trace, trace.matches(
				"java.lang.ArithmeticException: / by zero\\s+at fr\\.evbelix\\.exercise\\.ExerciseTest\\.division\\(.*\\)"));
		assertNull(results.get("hidden").getOutput());
		assertNull(results.get("hidden").getFailureReason());
	}

	@Test
	public void mainRunsNothingWhenTheSandboxExists() throws Exception {
		File existing = folder.newFolder("existing");
		File content = new File(existing, "keep.txt");
		assertTrue(content.createNewFile());
		// With a pre-existing sandbox, main writes no result file and leaves the folder's content
		// in place.
		assertNull(runMain(existing.toPath()));
		assertTrue(content.exists());
	}

	@Test
	public void deleteDirTreeRemovesANestedTreeAndIgnoresAnAbsentOne() throws IOException {
		Path root = folder.newFolder("tree").toPath();
		Files.createDirectories(root.resolve("a/b"));
		Files.write(root.resolve("a/b/c.txt"), new byte[1]);
		Files.write(root.resolve("d.txt"), new byte[1]);
		TestExecutor.deleteDirTree(root);
		assertFalse(Files.exists(root));
		// A second call on the now missing root must not throw.
		TestExecutor.deleteDirTree(root);
	}
}
