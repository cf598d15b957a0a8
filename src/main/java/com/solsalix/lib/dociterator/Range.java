/*
 * A mutable half-open span [offset, offset+length), keyed by its offset so an Arrangement can
 * order it, and shifted in place by edits.
 */
package com.solsalix.lib.dociterator;

import com.solsalix.lib.arrangement.Arrangable;

public class Range implements Arrangable, Correctable {

	private int offset, length;
	
	public Range(int offset, int length) {
		if (offset < 0) {
			throw new IllegalArgumentException("offset < 0");
		}
		if (length < 0) {
			throw new IllegalArgumentException("length < 0");
		}
		
		this.offset = offset;
		this.length = length;
	}
	
	public int getLength() {
		return length;
	}
	
	public int getEnd() {
		return end();
	}
	
	public boolean intersects(Range range) {
		// Empty ranges never intersect, even when they lie inside another range. Non-empty ranges
		// must share at least one position, so [0,5) and [5,8) do not intersect.
		if (length != 0 && range.length != 0) {
			return offset < range.end() && end() > range.offset;
		} else {
			return false;
		}
	}
	
	public boolean touches(Range range) {
		// A shared endpoint counts as touching: [0,5) and [5,8) touch, and an empty range touches
		// any range whose bounds enclose it.
		return offset <= range.end() && end() >= range.offset;
	}
	
	public Range union(Range range) {
		int unionOffset;
		if (offset < range.offset) {
			unionOffset = offset;
		} else {
			unionOffset = range.offset;
		}
		// The union covers both ranges and any gap between them: [0,2) with [5,7) gives [0,7).
		int unionLength = Math.max(end(), range.end()) - unionOffset;
		return new Range(unionOffset, unionLength);
	}

	@Override
	public int getKey() {
		return offset;
	}

	@Override
	public void correctFor(Edit edit) {
		// Both ends are pushed when text is inserted exactly at them. Inserting 3 at 10 turns
		// [10,20) into [13,23), and inserting at 20 grows it to [10,23). Removing [12,17) turns
		// [10,20) into [10,15).
		int correctedOffset = OffsetsAndRanges.correct(offset, edit, true);
		int correctedEnd = OffsetsAndRanges.correct(end(), edit, true);
		offset = correctedOffset;
		length = correctedEnd - offset;
	}
	
	private int end() {
		return offset + length;
	}
	
}
