package com.solsalix.lib.dociterator.scanning;

import com.solsalix.lib.dociterator.Range;
import com.solsalix.lib.util.StringUtil;

/**
 * Used to match between an opener {@link String} and a closing {@link String},
 * such as comment start / comment end.
 */
public class DelimitedTokenMatcher implements TokenMatcher
{
	private final String opener;
	private final String closer;
	private final Object metadata;
	
	/**
	 * Creates a new delimited token matcher.
	 * 
	 * @param opener the opener to match.
	 * @param closer the closer to match.
	 * @param metadata optional metadata, attached to the new token.
	 */
	public DelimitedTokenMatcher(String opener, String closer, Object metadata)
	{
		// Empty delimiters are rejected because indexOf of an empty string returns the search
		// start, so an empty delimiter would match immediately.
		if(opener.isEmpty())
			throw new IllegalArgumentException("opener.isEmpty() == true");
		if(closer.isEmpty())
			throw new IllegalArgumentException("closer.isEmpty() == true");
		
		this.opener = opener;
		this.closer = closer;
		this.metadata = metadata;
	}
	
	@Override
	public TokenMatch nextMatch(StringBuilder buffer, int offsetOfBuffer)
	{
		int indexOfOpener = buffer.indexOf(opener);
		
		if(indexOfOpener < 0) /* No opener found. */
		{
			if(StringUtil.endsWithPartially(buffer, opener))
			{
				/* It's very likely that we didn't read the completed opener token yet. */
				return TokenMatch.getPartial();
			}
			
			/* It's (more than) likely that no next opener token exists in the buffer. */
			return null;
		}
		
		// The search for the closer starts after the whole opener, so an opener and closer that
		// share characters cannot close the token early.
		int indexOfCloser = buffer.indexOf(closer, indexOfOpener + opener.length());
		if(indexOfCloser < 0) /* No closer found. */
			return TokenMatch.getPartial();
		
		int offset = offsetOfBuffer + indexOfOpener;
		int length = indexOfCloser + closer.length() - indexOfOpener;
		Range range = new Range(offset, length);
		return TokenMatch.getComplete(range, metadata);
	}
}
