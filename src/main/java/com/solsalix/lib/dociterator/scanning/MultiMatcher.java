package com.solsalix.lib.dociterator.scanning;

import com.solsalix.lib.dociterator.Range;

/**
 * A token matcher that matches on any of the specified matchers.
 */
public class MultiMatcher implements TokenMatcher
{
	private final TokenMatcher[] matchers;
	
	/**
	 * Creates a new multi matcher using the specified matchers.
	 * 
	 * @param matchers the matchers used.
	 */
	public MultiMatcher(TokenMatcher... matchers)
	{
		// The array is cloned so later changes to the caller's array do not affect this matcher.
		this.matchers = matchers.clone();
	}
	
	@Override
	public TokenMatch nextMatch(StringBuilder buffer, int offsetOfBuffer)
	{
		TokenMatch match = null;
		
		// Every matcher is consulted on the same buffer, and the results are folded pairwise.
		for(TokenMatcher matcher : matchers)
			match = firstOf(match, matcher.nextMatch(buffer, offsetOfBuffer));
		
		return match;
	}
	
	/**
	 * Returns the first match out of two matches (not necessarily complete).
	 * 
	 * @param match the (possibly complete) match.
	 * @param second the second (possibly complete) match.
	 * 
	 * @return the first (possibly <code>null</code>) match.
	 */
	private static TokenMatch firstOf(TokenMatch match, TokenMatch second)
	{
		if(match == null && second == null)
			return null;
		
		if(match == null)
			return second;
		if(second == null)
			return match;
		
		// A partial match wins over any complete one, so the finder reads more before committing
		// to a token.
		if(!match.isComplete())
			return match;
		if(!second.isComplete())
			return second;
		
		Range range1 = match.getRange();
		Range range2 = second.getRange();
		
		// The lower key wins. On equal keys the matcher earlier in the array wins.
		return range1.getKey() <= range2.getKey() ? match : second;
	}
}
