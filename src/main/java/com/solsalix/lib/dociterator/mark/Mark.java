package com.solsalix.lib.dociterator.mark;

import com.solsalix.lib.arrangement.Arrangable;

/**
 * Represents an inserted object that "marks" a certain document position.
 * A mark can be any object to attach metadata to a position in the document.
 */
public interface Mark extends Arrangable
{
	/**
	 * If a null object is specified for a mark, this metadata is stored to indicate
	 * that metadata is actually absent. When the mark is retrieved, the default
	 * <code>null</code> value is substituted for this value.
	 */
	static final Object NULL_MARK = new Object();
	
	/**
	 * If the specified mark is <code>null</code>, returns {@link #NULL_MARK}, allowing
	 * mark metadata to be <code>null</code>. This value is substituted upon retrieval
	 * for <code>null</code> again.
	 * 
	 * @param mark the mark, not required to be non- <code>null</code>.
	 * 
	 * @return a possible mark object, guaranteed non-<code>null</code>.
	 * 
	 * @see #NULL_MARK
	 */
	static Object nullableMark(Object mark)
	{
		// NULL_MARK is a private Object compared by identity, so no caller-supplied value can
		// equal it. A non-null mark is returned unchanged, so the result is never null and can be
		// turned back into null when read.
		return mark == null ? NULL_MARK : mark;
	}
	
	/**
	 * @return the object / metadata attached to this mark.
	 * It is possible that this metadata is <code>null</code>.
	 */
	Object getObject();
	
	/**
	 * Deletes this mark.
	 */
	void delete();

	/**
	 * Whether {@link #delete()} has been called.
	 * 
	 * @return <code>true</code> if this mark has been deleted.
	 */
	boolean isDeleted();
}
