package com.solsalix.lib.dociterator.mark;

import java.util.Optional;

/**
 * Describes the "container" of marks, with which marks can be accessed and/or removed.
 */
public interface MarkContainer
{
	/**
	 * @return the number of available marks.
	 */
	int getMarkCount();
	
	/**
	 * Returns the mark at the specified index.
	 * 
	 * @param index the index (0 &lt;= index &lt; {@link #getMarkCount()}).
	 * 
	 * @return the mark, guaranteed non-<code>null</code>.
	 * 
	 * @throws IndexOutOfBoundsException thrown if the specified index is invalid.
	 */
	Mark get(int index);
	
	/**
	 * Removes the mark at the specified index.
	 * 
	 * @param index the index (0 &lt;= index &lt; {@link #getMarkCount()}).
	 * 
	 * @throws IndexOutOfBoundsException thrown if the specified index is invalid.
	 */
	void remove(int index);
	
	/**
	 * Returns the mark at the specified offset in this container or, if there
	 * is no mark at the specified offset, the mark immediately before that.
	 * 
	 * @param offset the offset of the mark.
	 * 
	 * @return the possible mark, empty if no mark is at or before the offset.
	 */
	Optional<Mark> getMarkAtOrBefore(int offset);
	
	/**
	 * Returns the mark immediately after the specified offset in this container.
	 * 
	 * @param offset the offset (exclusive).
	 * 
	 * @return the possible mark, empty if no mark is after the offset.
	 */
	Optional<Mark> getMarkAfter(int offset);
	
	/**
	 * Returns the last mark, i.e. the mark after which no other marks are located.
	 * 
	 * @return the possible mark, empty if no marks are in this container.
	 */
	Optional<Mark> getLastMark();
	
	/**
	 * Removes all marks from the specified begin offset (inclusive)
	 * until the specified end offset (exclusive).
	 * 
	 * @param begin the begin offset (inclusive).
	 * 
	 * @param end the end offset (exclusive).
	 */
	void remove(int begin, int end);
}
