/*
 * Entry point that runs the exercise's JUnit test class with a listener that rewrites a result
 * file after each test event. It loads the class by name, creates the sandbox directory named by
 * the sandbox.dir system property, runs the tests, then deletes that directory tree. If loading
 * the class or creating the directory fails, it logs the error and returns before any test runs.
 */
package fr.evbelix.occ.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.runner.JUnitCore;

public class TestExecutor {
	private static final String TEST_CLASS_NAME = "fr.evbelix.exercise.ExerciseTest";
	public static final String TEST_RESULT_FILE_NAME = "cc.testresult.bin";
	static final String WORK_DIR = "work";
		
	private static final Logger LOGGER = Logger.getLogger(TestExecutor.class.getName());

	private TestExecutor(){
		
	}
	
	public static void main(String[] args) {
		ExecutionResult executionResult = new ExecutionResult();
		JUnitCore jUnitCore = new JUnitCore();
		TestListener testListener = new TestListener(executionResult, new ResultWriter(TEST_RESULT_FILE_NAME));
		jUnitCore.addListener(testListener);

		Class testClass = null;
		try{
			testClass = Class.forName(TEST_CLASS_NAME);
		}catch(ClassNotFoundException cnfe){
			LOGGER.log(Level.SEVERE, "Unable to load test class", cnfe);
			return;
		}
		
		// Files.createDirectory fails if the directory already exists or its parent is missing,
		// which ends the run.
		Path workDir = Paths.get(System.getProperty("sandbox.dir"));
		try{
			Files.createDirectory(workDir);
		}catch(IOException e){
			LOGGER.log(Level.SEVERE, "Could not create work directory", e);
			return;
		}
		
		jUnitCore.run(testClass);
		
		try{
			deleteDirTree(workDir);
		}catch(IOException e){
			LOGGER.log(Level.SEVERE, "Could not delete work directory", e);
		}
	}
	
	public static void deleteDirTree(Path rootDir) throws IOException {		
		if(rootDir.toFile().exists())
			Files.walkFileTree(rootDir, new CascadeDeleteVisitor());
	}

}
