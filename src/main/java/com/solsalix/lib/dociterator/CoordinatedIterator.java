/*
 * Implements DocumentIterator by delegating reads, marks and tokens to an IterationController
 * built from the document, token handler and a dispatcher. With a Coordinator, next blocks: under
 * a private lock it retries the controller and sleeps on the Coordinator while no text comes.
 * onEdit corrects positions for an edit, then wakes that sleeper. Without a Coordinator, next
 * returns at once and may be empty.
 */
package com.solsalix.lib.dociterator;

import com.solsalix.lib.dispatch.Dispatcher;
import com.solsalix.lib.dociterator.coordination.Coordinator;
import com.solsalix.lib.dociterator.iteration.IterationController;
import com.solsalix.lib.dociterator.mark.MarkEditor;
import com.solsalix.lib.dociterator.mark.MarkSelector;

import java.util.Optional;

public class CoordinatedIterator implements DocumentIterator {

	/**
	 * The same object is passed to coordinator.sleep in next and to coordinator.wakeUp in onEdit,
	 * pairing the waiting reader with the edit that wakes it.
	 */
	private final Object lock = new Object();
	private final IterationController iterationController;
	private final Coordinator coordinator;
	private boolean initCalled;
	
	protected CoordinatedIterator(Document document,
	TokenHandler tokenHandler, Dispatcher dispatcher) {
		this.iterationController = new IterationController(document,
				tokenHandler, dispatcher);
		// With no coordinator, next never waits, and dispose and the wake-up in onEdit do nothing.
		coordinator = null;
	}
	
	protected CoordinatedIterator(Document document,
	TokenHandler tokenHandler, Coordinator coordinator) {
		// The controller uses the coordinator's dispatcher, so both share one dispatcher.
		this.iterationController = new IterationController(document,
				tokenHandler, coordinator.getDispatcher());
		this.coordinator = coordinator;
	}
	
	public void dispose() {
		if (coordinator != null) {
			coordinator.dispose();
		}
	}
	
	protected void onEdit(Edit edit) {
		// Positions are corrected before the wake-up, so a woken reader retries against offsets
		// already adjusted for the edit.
		iterationController.correctFor(edit);
		
		if (coordinator != null) {
			coordinator.wakeUp(lock);
		}
	}
	
	@Override
	public void init(MarkEditor markEditor) {
		// A second init throws IllegalStateException. The flag is set only after the mark editor
		// has been stored.
		if (initCalled) {
			throw new IllegalStateException("init must" +
					" be the first method called.");
		}
		iterationController.setMarkEditor(markEditor);
		initCalled = true;
	}
	
	@Override
	public Optional<String> next(int length)
	throws RepositionException {
		if (coordinator == null) {
			// A null from the controller becomes an empty Optional here rather than a wait.
			return Optional.ofNullable(iterationController.next(length));
		}
		
		try {
			while (true) {
				// An interrupt seen between tries ends the read with an empty Optional and leaves
				// the interrupt flag set.
				if (Thread.currentThread().isInterrupted()) {
					return Optional.empty();
				}
				
				synchronized (lock) {
					// Reading and the choice to sleep happen under one hold of lock. The sleep
					// gets lock as well.
					String text = iterationController.next(length);
					
					if (text == null) {
						// null means no text is ready yet. Sleep until woken, then loop to try the
						// controller again.
						coordinator.sleep(lock);
						
					} else {
						return Optional.of(text);
					}
				}
			}
		} catch (InterruptedException ex) {
			// An interrupted sleep also ends the read empty, and keeps the interrupt for the caller.
			Thread.currentThread().interrupt();
			return Optional.empty();
		}
	}
	
	@Override
	public void requireMore() {
		iterationController.requireMore();
	}
	
	@Override
	public Availability getAvailability()
	throws RepositionException {
		return iterationController.getAvailability();
	}
	
	@Override
	public int getOffset()
	throws RepositionException {
		return iterationController.getOffset();
	}
	
	@Override
	public void markPosition(int offset,
	boolean relative, Object mark)
	throws RepositionException {
		iterationController.markPosition(offset, relative, mark);
	}
	
	@Override
	public Object goTo(MarkSelector markSelector)
	throws RepositionException {
		return iterationController.goTo(markSelector);
	}
	
	@Override
	public void addToken(Token token) {
		iterationController.addToken(token);
	}
	
}
