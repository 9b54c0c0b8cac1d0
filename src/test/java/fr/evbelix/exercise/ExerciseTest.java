/*
 * Sample graded exercise with five tests: a pass that writes to both streams, an assertion failure
 * with a message, a hidden failure, an uncaught exception, and a file write into the folder named
 * by the sandbox.dir property.
 */
package fr.evbelix.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * Example exercise, as an exercise author writes it: the input that the README's start command
 * grades. Some of its tests fail on purpose, so Surefire leaves it out.
 */
public class ExerciseTest {

	@Test
	@Points(2)
	@TestName(lang = "fr", value = "Somme")
	@TestName(lang = "en", value = "Sum")
	public void sum() {
		System.out.println("2 + 3 = " + (2 + 3));
		// This stderr write falls between two stdout writes, and the grader test expects all three
		// back in that order.
		System.err.println("vérifié");
		System.out.print("fin");
		assertEquals(5, 2 + 3);
	}

	@Test
	public void product() {
		System.out.println("2 * 3 = " + (2 + 3));
		assertEquals("wrong product", 6, 2 + 3);
	}

	@Test
	@Hide
	public void hidden() {
		System.out.println("secret");
		fail("hidden check");
	}

	@Test
	public void division() {
		System.out.println(1 / (2 - 2));
	}

	@Test
	public void sandbox() throws IOException {
		// Passes only if sandbox.dir is set to an existing, writable directory when the test runs.
		Files.write(Paths.get(System.getProperty("sandbox.dir"), "answer.txt"), "42".getBytes("UTF-8"));
	}
}
