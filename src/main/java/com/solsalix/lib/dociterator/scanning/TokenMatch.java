package com.solsalix.lib.dociterator.scanning;

import com.solsalix.lib.dociterator.Range;
import com.solsalix.lib.dociterator.Token;

import java.util.Objects;

/**
 * Represents a match in a string buffer, which optionally contains metadata.
 */
public final class TokenMatch
{
	/**
	 * One shared partial instance serves every call. Partial matches carry neither a range nor
	 * metadata.
	 */
	private static final TokenMatch PARTIAL_INSTANCE = new TokenMatch(null, null);
	
	/** The range, or null if the range is not complete. */
	private final Range range;
	
	/** The metadata of the token. */
	private final Object metadata;
	
	/**
	 * Creates a new token match.
	 * 
	 * @param range the range, null if the token is detected partially.
	 * @param metadata the metadata of the token.
	 */
	private TokenMatch(Range range, Object metadata)
	{
		this.range = range;
		this.metadata = metadata;
	}
	
	/**
	 * Returns a complete match.
	 * 
	 * @param range the range for this token.
	 * @param metadata the metadata associated with token.
	 * 
	 * @return a complete match.
	 */
	public static TokenMatch getComplete(Range range, Object metadata)
	{
		// A complete match always has a non-null range, which isComplete relies on.
		return new TokenMatch(Objects.requireNonNull(range, "range"), Token.nullableMetadata(metadata));
	}
	
	/**
	 * Returns an incomplete match.
	 * 
	 * @return a partial match.
	 */
	public static TokenMatch getPartial()
	{
		return PARTIAL_INSTANCE;
	}
	
	/**
	 * @return the range, or <code>null</code> if the match is partial.
	 */
	public Range getRange()
	{
		return range;
	}
	
	/**
	 * @return the metadata of this token match.
	 */
	public Object getMetadata()
	{
		return metadata;
	}
	
	/**
	 * Whether the token scanned from the buffer is reported as a <b>complete</b> token.
	 * 
	 * @return <code>true</code> if the range is reported.
	 */
	public boolean isComplete()
	{
		// The presence of a range is the only thing that marks a match as complete.
		return range != null;
	}
}
