/*
 * Checks, on a fixture dispatcher with one daemon worker thread, that execute returns the task's
 * value and runs the task on the worker. A DispatchException thrown by the task reaches the caller
 * as the same object, an unchecked one arrives wrapped as its cause, and a nested execute runs
 * inline.
 */
package com.solsalix.lib.dispatch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solsalix.lib.Fixtures.WorkerDispatcher;
import java.io.IOException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(10)
class AbstractDispatcherTest {

	private final WorkerDispatcher dispatcher = new WorkerDispatcher();
	
	@Test
	void returnsTheValueComputedOnTheDestinationThread() throws DispatchException {
		// True only if the task ran on the worker thread.
		assertTrue(dispatcher.execute(dispatcher::isDestinationThread));
	}
	
	@Test
	void failuresReachTheCaller() {
		DispatchException own = new DispatchException(new IOException());
		assertSame(own, assertThrows(DispatchException.class, () -> dispatcher.execute(() -> {
			throw own;
		})));
		
		IllegalStateException unchecked = new IllegalStateException();
		assertSame(unchecked, assertThrows(DispatchException.class, () -> dispatcher.execute(() -> {
			throw unchecked;
		})).getCause());
	}
	
	@Test
	void nestedExecuteRunsInlineOnTheDestinationThread() throws DispatchException {
		// The inner execute is called from the worker itself, and the test expects it to return 42
		// within the class's 10-second timeout.
		assertEquals(42, dispatcher.execute(() -> dispatcher.execute(() -> 42)));
	}
	
}
