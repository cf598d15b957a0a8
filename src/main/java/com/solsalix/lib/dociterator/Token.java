/*
 * Pairs a Range with metadata, and is ordered and corrected through that range's offset. Null
 * metadata is replaced by the shared NULL_METADATA object, so getMetadata never returns null.
 */
package com.solsalix.lib.dociterator;

import com.solsalix.lib.arrangement.Arrangable;

import java.util.Objects;

public class Token implements Arrangable, Correctable {

	public static final Object NULL_METADATA = new Object();
	
	/**
	 * getRange returns this same object. Correcting the token and changing the returned range
	 * therefore affect each other.
	 */
	private final Range range;
	private final Object metadata;
	
	public Token(Range range, Object metadata) {
		this.range = Objects.requireNonNull(range, "range");
		this.metadata = nullableMetadata(metadata);
	}
	
	public static Object nullableMetadata(Object metadata) {
		return metadata == null ? NULL_METADATA : metadata;
	}
	
	public Range getRange() {
		return range;
	}
	
	public Object getMetadata() {
		return metadata;
	}
	
	@Override
	public void correctFor(Edit edit) {
		range.correctFor(edit);
	}

	@Override
	public int getKey() {
		return range.getKey();
	}
	
}
