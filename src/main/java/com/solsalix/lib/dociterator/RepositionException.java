/*
 * A checked exception thrown when an iterator has been repositioned. It carries the given mark,
 * passed through Mark.nullableMark, plus an optional message and cause.
 */
package com.solsalix.lib.dociterator;

import com.solsalix.lib.dociterator.mark.Mark;

public class RepositionException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private final Object mark;
	
	public RepositionException(Object mark, String message, Throwable cause) {
		super(message, cause);
		this.mark = Mark.nullableMark(mark);
	}
	
	public RepositionException(Object mark, String message) {
		this(mark, message, null);
	}
	
	public RepositionException(Object mark, Throwable cause) {
		this(mark, null, cause);
	}
	
	public Object getMark() {
		return mark;
	}
	
}
