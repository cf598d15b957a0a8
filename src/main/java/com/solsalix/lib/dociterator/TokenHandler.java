package com.solsalix.lib.dociterator;

/**
 * Receives token additions, removals and edit corrections, each paired with the key of the
 * source that holds the tokens.
 */
public interface TokenHandler {

	void add(Token token, Object sourceKey);
	void remove(int fromKey, int toKey,
			Object sourceKey);
	void correctFor(Edit edit, Object sourceKey);
	
}
