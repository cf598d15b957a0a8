package com.solsalix.lib.util;

public final class EncodingUtil {
	private EncodingUtil() {}
	
	private static final int HEX_RADIX=16;
	private static final String
		HEX_DIGITS_UC="0123456789ABCDEF",
		HEX_DIGITS_LC="0123456789abcdef";
	
	/**
	 * Get hex string for the given byte array.
	 * @param upperCase : whether or not to print letters in upper case. 
	 */
	public static String bytesToHex(boolean upperCase, byte... bytes) {
		StringBuilder s=new StringBuilder(bytes.length*2);
		String hexDigits=upperCase? HEX_DIGITS_UC:HEX_DIGITS_LC;
		for(byte b:bytes) {
			// Mask before shifting because the byte is sign-extended to int, so byte 0xFF yields
			// "ff", not a negative index.
			s.append(hexDigits.charAt((b&0xF0)>>>4));
			s.append(hexDigits.charAt(b&0x0F));
		}
		return s.toString();
	}
	
	/**
	 * Decodes a hex string to a byte array.
	 * @throws IllegalArgumentException if: <br />
	 * {@code hex.length}%2 != 0; or <br />
	 * hex contains any characters not in {@code "0123456789[ABCDEF/abcdef]"}.
	 */
	public static byte[] hexToBytes(CharSequence hex) {
		if((hex.length()%2)!=0)
			throw new IllegalArgumentException("hex.length() % 2 != 0");
		byte[] ret=new byte[hex.length()/2];
		for(int i=0; i<hex.length(); i+=2) {
			char c=hex.charAt(i);
			// Character.digit alone would accept non-ASCII Unicode digits; this check limits input
			// to 0-9, A-F and a-f.
			if(!isHexDigit(c))
				throw new IllegalArgumentException(String.valueOf(c));
			c=hex.charAt(i+1);
			if(!isHexDigit(c))
				throw new IllegalArgumentException(String.valueOf(c));
			// High digit times 16 plus low digit, so "ff" gives 255, which the cast stores as -1.
			ret[i/2]=(byte)((Character.digit(hex.charAt(i), HEX_RADIX)<<4)+
					Character.digit(hex.charAt(i+1), HEX_RADIX));
		}
		return ret;
	}
	private static boolean isHexDigit(char c) {
		String s=String.valueOf(c);
		return
				HEX_DIGITS_UC.contains(s) ||
				HEX_DIGITS_LC.contains(s);
	}
	
	/**
	 * Converts chars to an array of bytes (2 bytes per char).
	 */
	public static byte[] charsToBytes(char... chars) {
		byte[] ret=new byte[chars.length*2];
		for(int i=0; i<chars.length; i++) {
			// High byte first, so 'A' (0x0041) becomes 0x00, 0x41.
			ret[i*2]=(byte)((chars[i]&0xFF00)>>>8);
			ret[i*2+1]=(byte)(chars[i]&0x00FF);
		}
		return ret;
	}
}
