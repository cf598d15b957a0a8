/*
 * Declares how work reaches a destination thread: a check for being on it, scheduling a Runnable,
 * and executing a task for its result.
 */
package com.solsalix.lib.dispatch;

public interface Dispatcher {

	boolean isDestinationThread();
	void schedule(Runnable task);
	<T> T execute(Dispatchable<T> task) throws DispatchException;
	
}
