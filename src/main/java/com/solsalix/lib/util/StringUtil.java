package com.solsalix.lib.util;

/**
 * Various string-related utility method(s).
 */
public final class StringUtil {
	private StringUtil() {}
	
	/**
	 * Whether the buffer ends with a cut-off beginning of the token: a non-empty start of the
	 * token, shorter than the whole token, e.g. "int a /" for "/*".
	 */
	public static boolean endsWithPartially(CharSequence buffer, String token) {
		// Only the last characters are copied, as the buffer can hold a long partial token.
		for(int n=Math.min(buffer.length(), token.length()-1); n>0; n--)
			if(token.startsWith(buffer.subSequence(buffer.length()-n, buffer.length()).toString()))
				return true;
		return false;
	}
}
