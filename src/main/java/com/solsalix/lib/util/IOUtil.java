package com.solsalix.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Various IO-related utility method(s).
 */
public final class IOUtil {
	private IOUtil() {}
	
	/**
	 * Default buffer size (1 kilobyte).
	 */
	private static final int DEFAULT_BUFFER_SIZE=1024;
	
	/**
	 * Reads everything a stream has.
	 * @param bufferSize : the size of the buffer used to read. <br />
	 * Note: this value must be at least 1.
	 */
	public static byte[] readAll(final InputStream in, final int bufferSize) throws IOException {
		// The stream is never closed here; that stays with the caller.
		final byte[] buffer=new byte[bufferSize];
		final ByteArrayOutputStream os=new ByteArrayOutputStream(buffer.length);
		int n=in.read(buffer);
		// Stops once read returns -1 at end of stream; a zero-size buffer makes read return 0, so
		// nothing is read.
		while(n>0) {
			os.write(buffer,0,n);
			n=in.read(buffer);
		}
		return os.toByteArray();
	}
	/**
	 * Reads everything a stream has, using the default buffer size.
	 */
	public static byte[] readAll(final InputStream in) throws IOException {
		return readAll(in, DEFAULT_BUFFER_SIZE);
	}
}
