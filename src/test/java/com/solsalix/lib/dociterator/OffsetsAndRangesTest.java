/*
 * Checks how OffsetsAndRanges.correct moves an offset across an insertion or a removal, how join
 * merges ranges that touch, the difference between touching and intersecting, and how a Range
 * corrects itself for edits. Ranges are written "key+length".
 */
package com.solsalix.lib.dociterator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class OffsetsAndRangesTest {

	private static String text(Range range) {
		return range.getKey() + "+" + range.getLength();
	}
	
	@Test
	void correctMapsOffsetsAcrossRemovalsAndInsertions() {
		Edit removal = new Edit(5, 3, EditType.REMOVE);
		// For the removal of offsets 5 to 7: 4 lies before it and stays; 8, the end of the removed
		// text, maps to 5; 10 moves back by 3 to 7.
		assertEquals(4, OffsetsAndRanges.correct(4, removal, false));
		assertEquals(5, OffsetsAndRanges.correct(8, removal, false));
		assertEquals(7, OffsetsAndRanges.correct(10, removal, false));
		
		Edit insertion = new Edit(5, 3, EditType.INSERT);
		// For three characters inserted at 5, the flag decides whether an offset right at the
		// insertion stays (5) or moves past the new text (8). Offset 6 moves to 9, and 4 is
		// unaffected.
		assertEquals(5, OffsetsAndRanges.correct(5, insertion, false));
		assertEquals(8, OffsetsAndRanges.correct(5, insertion, true));
		assertEquals(9, OffsetsAndRanges.correct(6, insertion, false));
		assertEquals(4, OffsetsAndRanges.correct(4, insertion, true));
	}
	
	@Test
	void joinMergesTouchingRanges() {
		List<Range> ranges = new ArrayList<>(List.of(new Range(0, 2), new Range(5, 3), new Range(10, 2)));
		// 2+3 touches 0+2 at 2 and 5+3 at 5, so the three become 0+8, which the test expects after
		// the untouched 10+2.
		OffsetsAndRanges.join(ranges, new Range(2, 3));
		assertEquals(List.of("10+2", "0+8"), ranges.stream().map(OffsetsAndRangesTest::text).toList());
	}
	
	@Test
	void adjacentAndEmptyRangesTouchButDoNotIntersect() {
		Range range = new Range(0, 2);
		assertTrue(range.touches(new Range(2, 3)));
		assertFalse(range.intersects(new Range(2, 3)));
		// The empty range 1+0 lies inside 0+2 and touches it without intersecting, while 3+1
		// leaves offset 2 between them and does not touch.
		assertTrue(range.touches(new Range(1, 0)));
		assertFalse(range.intersects(new Range(1, 0)));
		assertTrue(range.intersects(new Range(1, 3)));
		assertFalse(range.touches(new Range(3, 1)));
	}
	
	@Test
	void rangeWidensAtAnInsertionAtItsEndAndEmptiesWhenRemovedWhole() {
		Range range = new Range(5, 3);
		// An insertion at the end, 8, widens 5+3 to 5+5. One at the start, 5, shifts it to 7+5.
		// Removing 6 to 12 covers all of 7 to 11 and leaves 6+0.
		range.correctFor(new Edit(8, 2, EditType.INSERT));
		assertEquals("5+5", text(range));
		range.correctFor(new Edit(5, 2, EditType.INSERT));
		assertEquals("7+5", text(range));
		range.correctFor(new Edit(6, 7, EditType.REMOVE));
		assertEquals("6+0", text(range));
	}
	
}
