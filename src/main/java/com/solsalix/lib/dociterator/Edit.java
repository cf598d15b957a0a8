/*
 * An immutable description of one insertion or removal: the offset where it happens and how many
 * positions it covers. A negative offset or length, or a null type, is rejected at construction.
 */
package com.solsalix.lib.dociterator;

import java.util.Objects;

public class Edit {

	private final int offset;
	private final int length;
	private final EditType type;
	
	public Edit(int offset, int length, EditType type) {
		if (offset < 0) {
			throw new IllegalArgumentException("offset < 0");
		}
		if (length < 0) {
			throw new IllegalArgumentException("length < 0");
		}
		
		this.offset = offset;
		this.length = length;
		this.type = Objects.requireNonNull(type, "type");
	}
	
	public int getOffset() {
		return offset;
	}
	
	public int getLength() {
		return length;
	}
	
	public EditType getType() {
		return type;
	}
	
}
