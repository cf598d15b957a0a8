package com.solsalix.lib.dociterator.mark;

import java.util.Optional;

/**
 * Selects a mark from a {@link MarkContainer}.
 */
@FunctionalInterface
public interface MarkSelector
{
	/**
	 * Selects a mark, if any, from the specified container.
	 * 
	 * @param container the mark container.
	 * 
	 * @return the possible mark.
	 */
	Optional<Mark> getMark(MarkContainer container);
}
