/*
 * Implemented by types that hold document positions and adjust them in place for an Edit.
 */
package com.solsalix.lib.dociterator;

public interface Correctable {

	void correctFor(Edit edit);
	
}
