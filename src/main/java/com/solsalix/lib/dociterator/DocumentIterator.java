/*
 * Declares a reader that walks a document in chunks, records and returns to marks, and accepts
 * tokens. Position-dependent calls may throw RepositionException, and init receives the
 * MarkEditor.
 */
package com.solsalix.lib.dociterator;

import com.solsalix.lib.dociterator.mark.MarkEditor;
import com.solsalix.lib.dociterator.mark.MarkSelector;

import java.util.Optional;

public interface DocumentIterator {

	void init(MarkEditor markEditor);
	
	Optional<String> next(int length) throws RepositionException;
	void requireMore();
	
	Availability getAvailability() throws RepositionException;
	int getOffset() throws RepositionException;
	
	void markPosition(int offset, boolean relative, Object mark)
			throws RepositionException;
	Object goTo(MarkSelector markSelector) throws RepositionException;
	
	void addToken(Token token);
	
}
