package org.apache.cordova;

/**
 * Stand-in for Cordova's CallbackContext, which is not served as a plain Java library. It carries
 * one answer back to the web page that asked: the page's callback id and the result it was given.
 */
public class CallbackContext {

	private final String callbackId;
	private String result;
	private boolean finished;

	public CallbackContext(String callbackId) {
		this.callbackId = callbackId;
	}

	public String getCallbackId() {
		return callbackId;
	}

	public synchronized void success(String message) {
		if (!finished) {
			result = message;
			finished = true;
		}
	}

	public synchronized boolean isFinished() {
		return finished;
	}

	public synchronized String getResult() {
		return result;
	}
}
