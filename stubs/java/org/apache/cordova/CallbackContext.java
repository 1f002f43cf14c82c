package org.apache.cordova;

/**
 * Stand-in for Cordova's CallbackContext.
 * Cordova's framework is served (org.apache.cordova:framework:14.0.1, an AAR), but its CallbackContext answers only through a CordovaWebView, which needs that framework's AppCompat host; the app uses one call of it (success).
 * This one carries one answer back to the web page that asked: the page's callback id and the result it was given.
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
