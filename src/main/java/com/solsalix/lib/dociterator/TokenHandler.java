package com.solsalix.lib.dociterator;

/**
 * Receives token additions, removals and edit corrections, each paired with a metadata object.
 */
public interface TokenHandler {

	void add(Token token, Object metadata);
	void remove(int offset, int length,
			Object metadata);
	void correctFor(Edit edit, Object metadata);
	
}
