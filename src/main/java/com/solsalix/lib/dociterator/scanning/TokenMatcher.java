package com.solsalix.lib.dociterator.scanning;

/**
 * Match description used by a {@link TokenFinder}; a token finder
 * finds the first occurrence of the token (as described by this interface)
 * in the characters read from a document iterator.
 */
public interface TokenMatcher
{
	/**
	 * Searches the next match in the buffer. The match may be complete,
	 * or only parts of the token may be detected, in which case a partial match is returned.
	 * 
	 * @param buffer the buffer to scan.
	 * @param offsetOfBuffer the offset which refers to the first character position of {@code buffer} in the document.
	 * 
	 * @return a token match, or null if no match was found in the buffer.
	 */
	TokenMatch nextMatch(StringBuilder buffer, int offsetOfBuffer);
}
