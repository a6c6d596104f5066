/*
 * Declares a single no-argument, no-result callback that implementers run when notified.
 */
package com.jalratra.fmsgpstracker;

public interface CallBackListener {
	public void callback();
}
