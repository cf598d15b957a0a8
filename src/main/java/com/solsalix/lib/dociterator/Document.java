/*
 * Gives a text source's length and the text found at an offset for a given length.
 */
package com.solsalix.lib.dociterator;

public interface Document {

	int getLength();
	String getText(int offset, int length);

}
