/*
 * Runs a Dispatchable on a destination thread and hands its value or DispatchException back to the
 * caller. On the destination thread the task runs inline. From any other thread it is wrapped in a
 * FutureTask and passed to the subclass's schedule, and the caller blocks until the task finishes.
 * Subclasses supply isDestinationThread and schedule.
 */
package com.solsalix.lib.dispatch;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;

public abstract class AbstractDispatcher implements Dispatcher {

	@Override
	public <T> T execute(final Dispatchable<T> task) throws DispatchException {
		Objects.requireNonNull(task, "task");
		
		// A task dispatched from the destination thread runs at once instead of being scheduled
		// onto the thread that is waiting for it.
		if (isDestinationThread()) {
			return task.execute();
		}
		
		RunnableFuture<Result<T>> future = new FutureTask<>(asCallable(task));
		// An interrupt does not stop the wait. It is only recorded here and restored in the
		// finally block once a result arrives.
		boolean interrupted = false;
		
		schedule(future);
		
		try {
			Result<T> result = null;
			
			// result stays null only after an InterruptedException, because asCallable always
			// returns a Result object. The loop therefore keeps calling get until the task
			// completes.
			do {
				try {
					result = future.get();
				} catch (InterruptedException ex) {
					interrupted = true;
				} catch (ExecutionException ex) {
					// Only unchecked throwables arrive here, since asCallable turns
					// DispatchException into a Result. The task's own throwable becomes the
					// cause, as IterationController reads it back with getCause().
					throw new DispatchException(ex.getCause());
				}
			} while (result == null);
			
			// A DispatchException thrown by the task is rethrown as the same object on the calling
			// thread.
			if (result.getException() != null) {
				throw result.getException();
				
			} else {
				return result.getValue();
			}
		} finally {
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}
	
	/**
	 * Turning DispatchException into a Result keeps it apart from unchecked throwables, which
	 * FutureTask reports as ExecutionException.
	 */
	private static <T> Callable<Result<T>> asCallable(Dispatchable<T> task) {
		return () -> {
			try {
				return new Result<T>(task.execute());
			} catch (DispatchException ex) {
				return new Result<T>(ex);
			}
		};
	}
	
	/**
	 * Holds either a value or an exception. A non-null exception marks failure; on success the
	 * value itself may be null.
	 */
	private static final class Result<T> {

		private final T value;
		private final DispatchException exception;
		
		public Result(T value) {
			this.value = value;
			this.exception = null;
		}
		
		public Result(DispatchException exception) {
			this.value = null;
			this.exception = exception;
		}
		
		public T getValue() {
			return value;
		}
		
		public DispatchException getException() {
			return exception;
		}
		
	}
	
}
