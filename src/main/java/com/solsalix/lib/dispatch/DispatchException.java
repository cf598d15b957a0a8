package com.solsalix.lib.dispatch;

/**
 * Carries the failure of a task run through a {@link Dispatcher} back to the caller.
 */
public class DispatchException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public DispatchException(Throwable cause) {
		super(cause);
	}
	
}
