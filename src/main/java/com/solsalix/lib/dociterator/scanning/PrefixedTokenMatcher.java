package com.solsalix.lib.dociterator.scanning;

import com.solsalix.lib.dociterator.Range;
import com.solsalix.lib.util.StringUtil;

import java.util.Objects;

/**
 * Scans a (long) word prefixed with particular specified string.
 * E.g. matching for prefix "0x" and using {@link Terminator terminator}
 * space would match "0xCAFEBABE" in "asd 0xCAFEBABE dsa".
 */
public class PrefixedTokenMatcher implements TokenMatcher
{
	/**
	 * Interface which determines whether the incoming character is part of a token
	 * or should terminate the token.
	 */
	public interface Terminator
	{
		/**
		 * Whether the specified character is part of next token(s).
		 * 
		 * @param c the character.
		 * 
		 * @return <code>true</code> if the character is part of the next token(s).
		 */
		boolean isPartOfToken(char c);
	}
	
	private final String prefix;
	private final Terminator terminator;
	private final Object metadata;
	
	/**
	 * Creates a token matcher which scans for words prefixed by the specified string.
	 * 
	 * @param prefix the prefix.
	 * @param terminator terminates the token when calling
	 * {@link Terminator#isPartOfToken(char) terminator.isPartOfToken(c)} with the
	 * specified character(s) being <code>false</code>.
	 * 
	 * @param metadata the metadata, copied into the token.
	 */
	public PrefixedTokenMatcher(String prefix, Terminator terminator, Object metadata)
	{
		// An empty prefix is rejected because indexOf of an empty string always returns 0.
		if(prefix.isEmpty())
			throw new IllegalArgumentException("prefix.isEmpty() == true");
		
		this.prefix = prefix;
		this.terminator = Objects.requireNonNull(terminator, "terminator");
		this.metadata = metadata;
	}
	
	@Override
	public TokenMatch nextMatch(StringBuilder buffer, int offsetOfBuffer)
	{
		int index = buffer.indexOf(prefix);
		if(index < 0) /* No prefix found. */
		{
			if(StringUtil.endsWithPartially(buffer, prefix))
			{
				/* Likely that we didn't read the complete token yet. */
				return TokenMatch.getPartial();
			}
			
			/* (More than) likely that no next token exists in the buffer. */
			return null;
		}
		
		// The prefix characters themselves are never passed to the terminator.
		for(int i = index + prefix.length(); i < buffer.length(); i++)
		{
			if(!terminator.isPartOfToken(buffer.charAt(i)))
			{
				// The terminating character is excluded from the token. In "asd 0xCAFE dsa" at
				// offset 0, the prefix is at index 4 and the space at index 10, giving length 6,
				// "0xCAFE". A prefix followed directly by a terminator yields just the prefix.
				Range range = new Range(offsetOfBuffer + index, (i - index));
				return TokenMatch.getComplete(range, metadata);
			}
		}
		
		/* Got a prefix, but didn't complete the token itself. */
		return TokenMatch.getPartial();
	}
}
