/*
 * Tests SimpleDocumentIterator over a 20-character document of four 5-character words: chunked
 * reads, absolute and relative marks, goTo, and repositioning after edits reported through
 * correctFor. NO_TOKENS keeps token handling out of these tests.
 */
package com.solsalix.lib.dociterator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.solsalix.lib.Fixtures;
import com.solsalix.lib.Fixtures.TextDocument;
import com.solsalix.lib.dociterator.mark.MarkContainer;
import com.solsalix.lib.dociterator.mark.MarkEditor;
import java.util.Optional;
import org.junit.jupiter.api.Test;

class SimpleDocumentIteratorTest {

	private final TextDocument document = new TextDocument("aaaa bbbb cccc dddd ");
	private final SimpleDocumentIterator iterator = new SimpleDocumentIterator(document, Fixtures.NO_TOKENS);
	
	/**
	 * Reads the whole document in chunks of 5, marking the end of each as "m5" to "m20".
	 */
	private void readMarked() throws RepositionException {
		for (int end = 5; end <= 20; end += 5) {
			iterator.next(5);
			// A relative offset of 0 marks the current position, so the marks end up at 5, 10, 15
			// and 20.
			iterator.markPosition(0, true, "m" + end);
		}
	}
	
	private void insert(int offset, String text) {
		document.text.insert(offset, text);
		iterator.correctFor(new Edit(offset, text.length(), EditType.INSERT));
	}
	
	@Test
	void readsInChunksToTheEndThenEmpty() throws RepositionException {
		iterator.init(null);
		assertEquals("aaaa bb", iterator.next(7).get());
		assertEquals("bb cccc", iterator.next(7).get());
		// The last chunk holds only the 6 characters that remain, the next read is empty, and a
		// second init throws.
		assertEquals(" dddd ", iterator.next(7).get());
		assertEquals(Optional.empty(), iterator.next(7));
		assertThrows(IllegalStateException.class, () -> iterator.init(null));
	}
	
	@Test
	void marksAreSetAbsoluteOrRelativeAndGoneTo() throws RepositionException {
		iterator.init(null);
		iterator.next(4);
		// After reading 4 characters, -2 marks offset 2 and 6 marks offset 6. Absolute 21 lies
		// past the end of 20, and -5 from 4 lies before the start, so both are refused.
		iterator.markPosition(-2, true, "relative");
		iterator.markPosition(6, false, "absolute");
		assertThrows(IllegalArgumentException.class, () -> iterator.markPosition(21, false, null));
		assertThrows(IllegalArgumentException.class, () -> iterator.markPosition(-5, true, null));
		
		// The mark at or before 3 is "relative" at 2, so reading 5 from there gives "aa bb".
		assertEquals("relative", iterator.goTo(marks -> marks.getMarkAtOrBefore(3)));
		assertEquals("aa bb", iterator.next(5).get());
		assertEquals("absolute", iterator.goTo(MarkContainer::getLastMark));
		// goTo returns the chosen mark's name and leaves the offset on its position, 6.
		assertEquals(6, iterator.getOffset());
	}
	
	@Test
	void anInsertionBeforeTheOffsetRepositionsToTheMarkBeforeIt() throws RepositionException {
		iterator.init(null);
		readMarked();
		// The X at 7 lies before the offset 20, and "m5" is the last mark before it.
		insert(7, "X");
		assertEquals("m5", assertThrows(RepositionException.class, () -> iterator.next(20)).getMark());
		// The edited region runs up to the next mark, then reading jumps back to where it stopped.
		assertEquals("bbXbb ", iterator.next(20).get());
		// Reading then jumps back to where it stopped, now 21, reported through the mark "m20".
		assertEquals("m20", assertThrows(RepositionException.class, () -> iterator.next(20)).getMark());
		assertEquals(Optional.empty(), iterator.next(20));
	}
	
	@Test
	void requireMoreAtARegionsEndExtendsTheRegion() throws RepositionException {
		iterator.init(null);
		readMarked();
		insert(7, "X");
		// getOffset also throws while a repositioning is pending.
		assertThrows(RepositionException.class, () -> iterator.getOffset());
		assertEquals("bbXbb ", iterator.next(20).get());
		// Called at the region's end, this extends the region to the next mark, "m15", so "cccc "
		// follows instead of a jump back.
		iterator.requireMore();
		assertEquals("cccc ", iterator.next(20).get());
	}
	
	@Test
	void deleteMarksAtRemoveDeletesTheMarkOfARemovedCharacter() throws RepositionException {
		iterator.init(MarkEditor.DELETE_MARKS_AT_REMOVE);
		readMarked();
		// Removes the space just before "m10", which stood at 10.
		document.text.deleteCharAt(9);
		iterator.correctFor(new Edit(9, 1, EditType.REMOVE));
		// Without the editor, "m10" would stand at 9 and be the mark before the edit.
		assertEquals("m5", assertThrows(RepositionException.class, () -> iterator.next(5)).getMark());
	}
	
}
