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
		String s=buffer.toString();
		for(int n=Math.min(s.length(), token.length()-1); n>0; n--)
			if(s.endsWith(token.substring(0, n)))
				return true;
		return false;
	}
}
