/*
 * Declares a collection of Arrangable elements reached both by position and by key. It offers
 * positional get and remove, the insertion position for a key, and get or remove over a key range.
 */
package com.solsalix.lib.arrangement;

import java.util.Collection;

public interface Arrangement<T extends Arrangable> extends Iterable<T> {

	int add(T element);
	
	T remove(int index);
	boolean remove(Object element);
	T get(int index);
	
	void clear();

	int size();
	
	default boolean isEmpty() {
		if (size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	int getInsertionIndex(int key);
	
	Collection<T> get(int fromKey, int toKey);
	Collection<T> remove(int fromKey, int toKey);
	
}
