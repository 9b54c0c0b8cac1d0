/*
 * Serializable snapshot of a whole test run: per-test results keyed by method name, plus an
 * optional failure that is not tied to any test. The listener fills the map in place through its
 * getter. toString renders a report of each test's status, failure reason and output, ending with
 * the earned score over the total.
 */
package fr.evbelix.occ.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ExecutionResult implements Serializable {
	private static final long serialVersionUID = 1L;
    /**
     * The getter returns this map itself, so callers add entries in place; being a HashMap, the
     * report lists tests in no fixed order.
     */
    private Map<String, TestExecutionResult> testExecutionResults = new HashMap<>();
    private String generalFailure;
    
    public ExecutionResult() {
       
    }

    public Map<String, TestExecutionResult> getTestExecutionResults() {
		return testExecutionResults;
	}
    
    public String getGeneralFailure() {
        return generalFailure;
    }

    public void setGeneralFailure(String generalFailure) {
        this.generalFailure = generalFailure;
    }

    @Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if(generalFailure != null){
			sb.append("General failure: " + generalFailure + "\n");
		}
		// Only passed tests add to score, while every test adds to totalPoints; for example, a
		// passed 2-point test and a failed 3-point test give Score: 2/5.
		int score = 0;
		int totalPoints = 0;
		for (TestExecutionResult testExecutionResult : testExecutionResults.values()) {
			sb.append(testExecutionResult.getName() + ": " + (testExecutionResult.isSuccess() ? "OK" : "KO") + "\n");
			totalPoints += testExecutionResult.getPoints();
			if(!testExecutionResult.isSuccess()){
				sb.append("Failure reason: " + testExecutionResult.getFailureReason() + "\n");
			}else{
				score += testExecutionResult.getPoints();
			}
			
			if (testExecutionResult.getOutput() != null) {
				sb.append("Output: \n");
				for (String[] lines : testExecutionResult.getOutput()) {
					for (String line : lines) {
						sb.append(line + "\n");
					}
				}
			}
			
		}
		sb.append("Score: " + score + "/" + totalPoints);
		return sb.toString();
	}
}
