package com.solsalix.lib.dociterator.scanning;

import java.util.Locale;
import java.util.Objects;
import java.util.function.UnaryOperator;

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
			// The matcher works on a copy of the same length, so its indices line up with the
			// original buffer, and any changes it makes never reach the caller's buffer.
			StringBuilder converted = convertEach(buffer, text -> text.toUpperCase(locale));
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
			// Same as upperCase: the converted copy keeps the length, and the caller's buffer is
			// not changed.
			StringBuilder converted = convertEach(buffer, text -> text.toLowerCase(locale));
			return matcher.nextMatch(converted, offsetOfBuffer);
		};
	}
	
	/**
	 * Converts the case of each character of the buffer on its own. A character whose
	 * converted form has another length, such as the German sharp s in upper case, is kept
	 * as it is, so that positions in the copy are those of the buffer.
	 * 
	 * @param buffer the text to convert.
	 * @param conversion the case conversion.
	 * 
	 * @return the converted copy, of the same length as the buffer.
	 */
	private static StringBuilder convertEach(CharSequence buffer, UnaryOperator<String> conversion)
	{
		StringBuilder converted = new StringBuilder(buffer.length());
		buffer.codePoints().forEach(codePoint ->
		{
			String character = Character.toString(codePoint);
			String result = conversion.apply(character);
			converted.append(result.length() == character.length() ? result : character);
		});
		return converted;
	}
}
