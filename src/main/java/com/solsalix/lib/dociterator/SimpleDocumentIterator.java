/*
 * Reads a Document in chunks, with an OffsetController keeping the offset, marks and tokens. Each
 * position-dependent call first asks the controller whether it was repositioned and, if so, throws
 * RepositionException with the controller's mark. Edits arrive through correctFor and go straight
 * to the controller. The document's length is read again on each call, not cached.
 */
package com.solsalix.lib.dociterator;

import com.solsalix.lib.dociterator.iteration.OffsetController;
import com.solsalix.lib.dociterator.mark.MarkEditor;
import com.solsalix.lib.dociterator.mark.MarkSelector;

import java.util.Objects;
import java.util.Optional;

public class SimpleDocumentIterator implements DocumentIterator, Correctable {

	private final Document document;
	private final OffsetController offsetController;
	/**
	 * Used only to reject a second init.
	 */
	private boolean initCalled;
	
	public SimpleDocumentIterator(Document document, TokenHandler tokenHandler) {
		this.document = Objects.requireNonNull(document, "document");
		this.offsetController = new OffsetController(tokenHandler);
	}
	
	private void checkIfRepositioned()
	throws RepositionException {
		if (offsetController.wasRepositioned()) {
			throw new RepositionException(offsetController.getMark(),
					"The iterator was repositioned.");
		}
	}
	
	@Override
	public void correctFor(Edit edit) {
		offsetController.correctFor(edit);
	}

	@Override
	public void init(MarkEditor markEditor) {
		if (initCalled) {
			throw new IllegalStateException("init has already been called.");
		}
		offsetController.setMarkEditor(markEditor);
		initCalled = true;
	}

	@Override
	public Optional<String> next(int length)
	throws RepositionException {
		// The check runs before the offset is read, so a repositioned offset is never used for
		// reading.
		checkIfRepositioned();
		int offset = offsetController.getOffset();
		
		// At the end of the document next returns empty rather than an empty string.
		if (offset == document.getLength()) {
			return Optional.empty();
			
		} else {
			// When prepareNext returns true, the repositioning check runs again before any text is
			// read.
			if (offsetController.prepareNext()) {
				checkIfRepositioned();
			}
			// The text starts at the offset read before prepareNext. Its length is what the
			// controller's next returns when given the requested length and the document length.
			String text = document.getText(offset,
					offsetController.next(length, document.getLength()));
			return Optional.of(text);
		}
	}

	@Override
	public void requireMore() {
		offsetController.requireMore();
	}

	@Override
	public Availability getAvailability()
	throws RepositionException {
		checkIfRepositioned();
		return offsetController.getAvailability(document.getLength());
	}
	
	@Override
	public int getOffset() throws RepositionException {
		checkIfRepositioned();
		return offsetController.getOffset();
	}
	
	@Override
	public void markPosition(int offset, boolean relative,
	Object mark) throws RepositionException {
		checkIfRepositioned();
		
		int absOffset;
		if (relative) {
			// A relative offset is added to the current one. For example, current 40 with -5 gives
			// absolute 35.
			absOffset = offsetController.getOffset() + offset;
		} else {
			absOffset = offset;
		}
		
		// Accepted positions run from 0 to the document length inclusive, so a mark may sit at the
		// very end.
		ensureLegalMarkPosition(absOffset);
		offsetController.addMark(absOffset, mark);
	}
	
	private void ensureLegalMarkPosition(int absOffset)
	throws IllegalArgumentException {
		// This failure is an unchecked IllegalArgumentException, not a RepositionException.
		if (absOffset < 0 || absOffset > document.getLength()) {
			throw new IllegalArgumentException(
					"Invalid absolute mark position: " + absOffset);
		}
	}
	
	@Override
	public Object goTo(MarkSelector markSelector)
	throws RepositionException {
		checkIfRepositioned();
		Object markObject = offsetController.goTo(markSelector);
		// The mark object is returned only if the new offset still lies within 0 to the document
		// length; otherwise IllegalStateException is thrown.
		ensureLegalOffset(offsetController.getOffset());
		return markObject;
	}
	
	private void ensureLegalOffset(int offset)
	throws IllegalStateException {
		if (offset < 0 || offset > document.getLength()) {
			throw new IllegalStateException(
					"The iterator was positioned to an invalid offset: " + offset);
		}
	}
	
	@Override
	public void addToken(Token token) {
		offsetController.addToken(token);
	}
	
}
