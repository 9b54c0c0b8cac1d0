/*
 * Records each JUnit test's progress into a shared ExecutionResult and rewrites the result file
 * after every lifecycle event. At run start it creates one NOT_STARTED entry per test. testStarted
 * marks the entry STARTED and, for tests without Hide, redirects System.out and System.err into a
 * fresh MultiSourceOuputStream. testFailure stores a reason, and testFinished settles the status,
 * flushes captured lines and restores the console streams. The capture fields hold only one test's
 * streams at a time.
 */
package fr.evbelix.occ.utils;

import fr.evbelix.exercise.Hide;
import fr.evbelix.exercise.Points;
import fr.evbelix.exercise.TestName;
import fr.evbelix.occ.utils.TestExecutionResult.TestStatus;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectWriter;
import org.junit.runner.Description;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

public class TestListener extends RunListener {
	private ExecutionResult executionResult;
	private ResultWriter resultWriter;
	private OutputStream osOut;
	private OutputStream osErr;
	private MultiSourceOuputStream msos;
        private static String encoding = "UTF-8";

	public TestListener(ExecutionResult executionResult, ResultWriter resultWriter) {
		this.executionResult = executionResult;
		this.resultWriter = resultWriter;
	}

	@Override
	public void testRunStarted(Description description) throws Exception {
		super.testRunStarted(description);

		// Takes the children of the first child, the test methods of the single class the executor
		// runs.
		List<Description> testDescriptions = description.getChildren().get(0).getChildren();
		int order = 0;
		for (Description testDesc : testDescriptions) {
			TestExecutionResult testExecutionResult = createResult(testDesc);
			testExecutionResult.setSuccess(TestStatus.NOT_STARTED);
			// Order records the runner's listing position, 0 for the first method.
			testExecutionResult.setOrder(order++);
			executionResult.getTestExecutionResults().put(testExecutionResult.getName(), testExecutionResult);
		}
		
		// This first write lets a reader see every test as NOT_STARTED before any test runs.
		resultWriter.write(executionResult);

	}

	@Override
	public void testStarted(Description description) throws Exception {
		super.testStarted(description);

		String testName = getIdName(description);
		TestExecutionResult testExecutionResult = executionResult.getTestExecutionResults().get(testName);
		testExecutionResult.setSuccess(TestStatus.STARTED);
		if (!isHidden(description)) {

			// A fresh collector per test keeps lines from different tests apart.
			msos = new MultiSourceOuputStream();

			osOut = msos.getOutputStream("stdOut");
			osErr = msos.getOutputStream("stdErr");
			System.setOut(new PrintStream(osOut, true, encoding));
			System.setErr(new PrintStream(osErr, true, encoding));

			// The result gets the collector's live list, so lines added by later flushes appear
			// here without another setter call.
			testExecutionResult.setOutput(msos.getStrings());
		}
		resultWriter.write(executionResult);
	}

	@Override
	public void testFailure(Failure failure) throws Exception {
		super.testFailure(failure);

		String testName = getIdName(failure.getDescription());
		// A failure of the class itself, such as a throwing @BeforeClass, has no method name and
		// no testFinished to write it.
		if (testName == null) {
			executionResult.setGeneralFailure(failure.getException().toString());
			resultWriter.write(executionResult);
			return;
		}
		TestExecutionResult testExecutionResult = executionResult.getTestExecutionResults().get(testName);
		testExecutionResult.setSuccess(TestStatus.FAILED);
		if (!isHidden(failure.getDescription())) {
			// Assertion failures show only their message; other exceptions get a trimmed trace.
			if (failure.getException() instanceof AssertionError) {
				testExecutionResult.setFailureReason(failure.getMessage());
			} else {
				// Keep the trace up to the first frame inside the exercise test class
				String fullTrace = failure.getTrace();
				String firstLine = "at fr.evbelix.exercise.ExerciseTest.";
				int startOfFirstLine = fullTrace.indexOf(firstLine);
				// For a trace such as "java.lang.NullPointerException\n\tat
				// fr.evbelix.exercise.ExerciseTest.t(ExerciseTest.java:9)\n\tat ...", the cut
				// keeps everything through the ExerciseTest frame and drops the frames below it.
				int endOfFirstLine = fullTrace.indexOf("\n", startOfFirstLine);
				testExecutionResult.setFailureReason(fullTrace.substring(0, endOfFirstLine));
			}

		}
	}

	@Override
	public void testFinished(Description description) throws IOException {
		String testName = getIdName(description);
		TestExecutionResult testExecutionResult = executionResult.getTestExecutionResults().get(testName);
		// Any test not marked FAILED, including one still STARTED, becomes SUCCESS, because JUnit
		// calls testFinished after testFailure.
		if (testExecutionResult.getSuccess() != TestStatus.FAILED){
			testExecutionResult.setSuccess(TestStatus.SUCCESS);
		}
		if (!isHidden(description)) {
			osOut.close();
			osErr.close();
			// The final flush turns bytes still buffered since the last source switch into lines.
			msos.flush();
			
			// Restores the console by wrapping the process's standard descriptors, not the streams
			// in place before the redirection.
			System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, encoding));
			System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, encoding));

		}
		resultWriter.write(executionResult);
	}

	private TestExecutionResult createResult(Description description) {
		TestExecutionResult testExecutionResult = new TestExecutionResult();
		testExecutionResult.setPoints(getTestPoints(description));
		testExecutionResult.setName(getIdName(description));
		testExecutionResult.setLibelleName(getLibelleName(description));
		testExecutionResult.setHidden(isHidden(description));
		return testExecutionResult;
	}

	private boolean isHidden(Description description) {
		Hide annotationHide = description.getAnnotation(Hide.class);
		return annotationHide != null;
	}

	private String getIdName(Description description) {
		return description.getMethodName();
	}

	/**
	 * Builds a JSON object from the method's TestName annotations, for example {"fr": "Addition",
	 * "en": "Sum"}; a repeated language keeps the last label, and with no annotations "fr" maps to
	 * the method name.
	 */
	private String getLibelleName(Description description) {
		Map<String,String> libelleLangObj = new HashMap<>();
		try {
			// getMethod finds only public methods with no arguments; any other lookup ends in an
			// IllegalStateException.
			Method m = description.getTestClass().getMethod(description.getMethodName());
			TestName[] annos = m.getAnnotationsByType(TestName.class);
			if(annos.length != 0){
				for(TestName anno : annos){
					libelleLangObj.put(anno.lang(), anno.value());
				}
			}else{
				libelleLangObj.put("fr", description.getMethodName());
			}

	    	try{
	    		ObjectWriter ow = new ObjectMapper().writer().withDefaultPrettyPrinter();
	    		return ow.writeValueAsString(libelleLangObj);
	        }catch(IOException ioe){
	            throw new IllegalStateException(ioe);
	        }
	        
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
	}
	
	

	private int getTestPoints(Description description) {
		Points annotationPoints = description.getAnnotation(Points.class);
		return annotationPoints == null ? 1 : annotationPoints.value();
	}
}
