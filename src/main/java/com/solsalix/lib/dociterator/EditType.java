/*
 * Tells whether an Edit inserted text or removed it.
 */
package com.solsalix.lib.dociterator;

public enum EditType {

	INSERT,
	REMOVE;
	
}
