package com.solsalix.lib.dociterator.scanning;

import java.util.Locale;
import java.util.Objects;

/**
 * Facilities to create case insensitive {@link TokenMatcher}s.
 */
public final class CaseInsensitiveMatching
{
	private CaseInsensitiveMatching()
	{
		/* This class is not meant to be instantiated. */
	}
	
	/**
	 * Enables case insensitive matching by changing the case of incoming text
	 * to upper case for the specified locale before it is handled by the specified
	 * matcher.
	 * 
	 * @param matcher the original matcher that handles case insensitive input.
	 * @param locale the locale for which the case is changed.
	 *
	 * @return a case insensitive matcher.
	 */
	public static TokenMatcher upperCase(TokenMatcher matcher, Locale locale)
	{
		Objects.requireNonNull(matcher, "matcher");
		Objects.requireNonNull(locale, "locale");
		
		return (buffer, offsetOfBuffer) ->
		{
			// Case conversion can change the length of the text for some characters and locales.
			// Indices in the copy then stop lining up with the original buffer, while
			// offsetOfBuffer is passed on unchanged. The matcher works on a copy, so any changes
			// it makes never reach the caller's buffer.
			StringBuilder converted = new StringBuilder(buffer.toString().toUpperCase(locale));
			return matcher.nextMatch(converted, offsetOfBuffer);
		};
	}
	
	/**
	 * Enables case insensitive matching by changing the case of incoming text
	 * to lower case for the specified locale before it is handled by the specified
	 * matcher.
	 * 
	 * @param matcher the original matcher that handles case insensitive input.
	 * @param locale the locale for which the case is changed.
	 * 
	 * @return a case insensitive matcher.
	 */
	public static TokenMatcher lowerCase(TokenMatcher matcher, Locale locale)
	{
		Objects.requireNonNull(matcher, "matcher");
		Objects.requireNonNull(locale, "locale");
		
		return (buffer, offsetOfBuffer) ->
		{
			// Same as upperCase: the converted copy may differ in length, and the caller's buffer
			// is not changed.
			StringBuilder converted = new StringBuilder(buffer.toString().toLowerCase(locale));
			return matcher.nextMatch(converted, offsetOfBuffer);
		};
	}
}
