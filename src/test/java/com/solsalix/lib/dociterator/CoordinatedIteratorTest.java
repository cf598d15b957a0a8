/*
 * Tests a CoordinatedIterator over "abc". A reader that has read to the end sleeps in one of three
 * coordinators until an edit adds text after it, and gets an empty result when interrupted. Built
 * with a bare dispatcher instead of a coordinator, the iterator reports bad marks, repositioning
 * and task failures straight to the reading thread.
 */
package com.solsalix.lib.dociterator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.solsalix.lib.Fixtures;
import com.solsalix.lib.Fixtures.TextDocument;
import com.solsalix.lib.Fixtures.WorkerDispatcher;
import com.solsalix.lib.dispatch.DispatchException;
import com.solsalix.lib.dociterator.coordination.Coordinator;
import com.solsalix.lib.dociterator.coordination.DirectWakeUpCoordinator;
import com.solsalix.lib.dociterator.coordination.PeriodicWakeUpCoordinator;
import com.solsalix.lib.dociterator.coordination.ScheduledWakeUpCoordinator;
import java.util.Arrays;
import java.util.Optional;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

@Timeout(10)
class CoordinatedIteratorTest {

	private final WorkerDispatcher dispatcher = new WorkerDispatcher();
	private final TextDocument document = new TextDocument("abc");
	/**
	 * Written by the reader thread and read after join; null stands for a RepositionException, so
	 * a test can tell it apart from an empty Optional.
	 */
	private volatile Optional<String> result;
	
	/**
	 * Starts a thread that reads past the end, and returns once it sleeps in the coordinator.
	 */
	private Thread sleepingReader(CoordinatedIterator iterator) throws Exception {
		// This read takes all three characters, so the reader thread's read starts at the end of
		// the document.
		assertEquals("abc", iterator.next(10).get());
		Thread reader = new Thread(() -> {
			try {
				result = iterator.next(10);
			} catch (RepositionException ex) {
				result = null;
			}
		});
		reader.start();
		// Polls the reader's stack until Object.wait shows up, so the edit below comes only once
		// the reader is really asleep, and the wake-up path is what gets tested.
		while (Arrays.stream(reader.getStackTrace()).noneMatch(frame ->
				frame.getClassName().equals("java.lang.Object") && frame.getMethodName().equals("wait"))) {
			Thread.sleep(5);
		}
		return reader;
	}
	
	@ParameterizedTest
	@ValueSource(strings = {"direct", "periodic", "scheduled"})
	void aSleepingReaderGetsTheTextInsertedAfterIt(String kind) throws Exception {
		Coordinator coordinator = switch (kind) {
			case "direct" -> new DirectWakeUpCoordinator(dispatcher);
			case "periodic" -> new PeriodicWakeUpCoordinator(dispatcher, 20);
			default -> new ScheduledWakeUpCoordinator(dispatcher);
		};
		CoordinatedIterator iterator = new CoordinatedIterator(document, Fixtures.NO_TOKENS, coordinator) {};
		iterator.init(null);
		Thread reader = sleepingReader(iterator);
		
		// Edits come on the dispatcher's thread, as from an editor's document listener.
		dispatcher.execute(() -> {
			document.text.append("def");
			// Three characters inserted at offset 3, the old end, lie after the reader's position,
			// so they reach the sleeping reader as its next chunk, "def", with no repositioning.
			iterator.onEdit(new Edit(3, 3, EditType.INSERT));
			return null;
		});
		reader.join();
		assertEquals(Optional.of("def"), result);
		iterator.dispose();
	}
	
	@Test
	void anInterruptedReaderGetsAnEmptyResult() throws Exception {
		CoordinatedIterator iterator = new CoordinatedIterator(document, Fixtures.NO_TOKENS,
				new DirectWakeUpCoordinator(dispatcher)) {};
		iterator.init(null);
		Thread reader = sleepingReader(iterator);
		// The reader is asleep in the coordinator, and the test expects an interrupt to end the
		// read with Optional.empty rather than with an exception.
		reader.interrupt();
		reader.join();
		assertEquals(Optional.empty(), result);
	}
	
	@Test
	void withoutACoordinatorFailuresOnTheDispatcherReachTheReader() throws RepositionException, DispatchException {
		CoordinatedIterator iterator = new CoordinatedIterator(document, Fixtures.NO_TOKENS, dispatcher) {};
		iterator.init(null);
		// After reading "a", the mark "m1" lands at offset 1. Absolute offset 4 lies past the
		// three-character end and is refused.
		iterator.next(1);
		iterator.markPosition(0, true, "m1");
		assertThrows(IllegalArgumentException.class, () -> iterator.markPosition(4, false, null));
		assertEquals("bc", iterator.next(10).get());
		
		document.text.insert(2, "X");
		// The insertion at 2 lies before the offset 3, so the next read throws, naming "m1", the
		// last mark before the edit. Reading then restarts at 1 and gives "bXc" up to the new end.
		iterator.onEdit(new Edit(2, 1, EditType.INSERT));
		assertEquals("m1", assertThrows(RepositionException.class, () -> iterator.next(10)).getMark());
		assertEquals("bXc", iterator.next(10).get());
		assertEquals(Optional.empty(), iterator.next(10));
		
		// A failure the task did not wrap itself reaches the caller too.
		assertThrows(IllegalStateException.class, () -> iterator.goTo(marks -> {
			throw new IllegalStateException();
		}));
	}
	
}
