/*
 * An immutable pair of counts, available and remaining, returned by an iterator's getAvailability.
 */
package com.solsalix.lib.dociterator;

public class Availability {

	private final int available;
	private final int remaining;
	
	public Availability(int available, int remaining) {
		// Negative counts are rejected here, so both getters always return values >= 0.
		if (available < 0) {
			throw new IllegalArgumentException("available < 0");
		}
		if (remaining < 0) {
			throw new IllegalArgumentException("remaining < 0");
		}
		
		this.available = available;
		this.remaining = remaining;
	}
	
	public int getAvailable() {
		return available;
	}
	
	public int getRemaining() {
		return remaining;
	}
	
}
