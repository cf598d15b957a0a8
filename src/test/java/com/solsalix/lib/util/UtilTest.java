/*
 * Checks EncodingUtil's hex and char conversions and IOUtil's stream reading against fixed
 * expected values.
 */
package com.solsalix.lib.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import org.junit.jupiter.api.Test;

class UtilTest {

	@Test
	void hexEncodesAndDecodesBytes() {
		byte[] bytes = {0x0A, (byte) 0xFF};
		// The boolean picks uppercase (true) or lowercase (false) hex digits.
		assertEquals("0AFF", EncodingUtil.bytesToHex(true, bytes));
		assertEquals("0aff", EncodingUtil.bytesToHex(false, bytes));
		assertArrayEquals(bytes, EncodingUtil.hexToBytes("0aFF"));
		// An odd-length string and a non-hex digit must both be rejected.
		assertThrows(IllegalArgumentException.class, () -> EncodingUtil.hexToBytes("0aF"));
		assertThrows(IllegalArgumentException.class, () -> EncodingUtil.hexToBytes("0g"));
		// Each char becomes two bytes, high byte first: 'A' gives 00 41.
		assertArrayEquals(new byte[] {0x00, 0x41, 0x12, 0x34}, EncodingUtil.charsToBytes('A', '\u1234'));
	}
	
	@Test
	void readAllReturnsAStreamLongerThanTheBuffer() throws IOException {
		byte[] data = new byte[3000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		// A buffer of 7 forces many partial reads across 3000 bytes.
		assertArrayEquals(data, IOUtil.readAll(new ByteArrayInputStream(data), 7));
	}
	
}
