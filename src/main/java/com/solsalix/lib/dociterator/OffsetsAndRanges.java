/*
 * Static helpers that move an offset across an Edit and merge a Range into a collection of ranges.
 */
package com.solsalix.lib.dociterator;

import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

public final class OffsetsAndRanges {

	private OffsetsAndRanges() { }

	
	/**
	 * Remove at 10, length 5: offsets 10 to 15 map to 10, 20 maps to 15, and 7 stays. Insert at
	 * 10, length 3: 12 maps to 15, and 10 maps to 13 only when pushAtInsertion is set.
	 */
	public static int correct(int offset,
	Edit edit, boolean pushAtInsertion) {
		if (edit.getType() == EditType.REMOVE) {
			if (offset >= edit.getOffset() &&
					offset <= edit.getOffset() + edit.getLength()) {
				return edit.getOffset();
				
			} else if (offset > edit.getOffset()) {
				return offset - edit.getLength();
			}
			
		} else if (edit.getType() == EditType.INSERT) {
			if (offset == edit.getOffset() && pushAtInsertion ||
					offset > edit.getOffset()) {
				return offset + edit.getLength();
			}
		}
		return offset;
	}

	/**
	 * Each range met that touches the growing range, including one that only shares an endpoint,
	 * is removed and folded in; the merged range is then added. For example, [0,5) and [5,8)
	 * merged with [3,6) give [0,8).
	 */
	public static void join(Collection<Range> ranges, Range range) {
		range = Objects.requireNonNull(range, "range");
		
		for (Iterator<Range> it = ranges.iterator(); it.hasNext(); ) {
			Range nextRange = it.next();
			if (range.touches(nextRange)) {
				range = range.union(nextRange);
				it.remove();
			}
		}
		ranges.add(range);
	}
	
}
