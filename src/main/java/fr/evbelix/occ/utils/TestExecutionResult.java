/*
 * Serializable, mutable record of one test, which the listener updates as the test moves through
 * its lifecycle and which is written out with the whole run.
 */
package fr.evbelix.occ.utils;

import java.io.Serializable;
import java.util.List;

public class TestExecutionResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The listener moves a test from NOT_STARTED to STARTED, then to FAILED or SUCCESS.
	 */
	public enum TestStatus { FAILED, SUCCESS, STARTED, NOT_STARTED}
	private String name;
	/**
	 * JSON object mapping language keys to display labels.
	 */
	private String libelleName;
	private int points;
	private TestStatus success;
	private boolean hidden;
	/**
	 * Each entry is a [source name, line] pair; null when output was not captured.
	 */
	private List<String[]> output;
	private String failureReason;
	/**
	 * Zero-based position in the runner's listing, since the results map is a HashMap and keeps no
	 * order.
	 */
	private int order;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLibelleName() {
		return libelleName;
	}

	public void setLibelleName(String libelleName) {
		this.libelleName = libelleName;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public boolean isSuccess() {
		return success == TestStatus.SUCCESS;
	}

	public TestStatus getSuccess() {
		return success;
	}
	
	public void setSuccess(TestStatus success) {
		this.success = success;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public List<String[]> getOutput() {
		return output;
	}

	public void setOutput(List<String[]> output) {
		this.output = output;
	}

	public String getFailureReason() {
		return failureReason;
	}

	public void setFailureReason(String failureReason) {
		this.failureReason = failureReason;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
