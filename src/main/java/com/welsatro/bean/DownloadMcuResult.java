/*
 * Holds a success flag and a result message, set through setters; it exposes no getters.
 */
package com.welsatro.bean;

public class DownloadMcuResult {
	private boolean success;
	private String resultMessage;

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
}
