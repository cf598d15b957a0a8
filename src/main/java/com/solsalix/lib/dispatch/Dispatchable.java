/*
 * A unit of work that returns a value and may throw DispatchException, run through a Dispatcher.
 */
package com.solsalix.lib.dispatch;

@FunctionalInterface
public interface Dispatchable<T> {

	T execute() throws DispatchException;
	
}
