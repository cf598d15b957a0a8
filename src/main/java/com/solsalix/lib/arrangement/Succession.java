/*
 * Keeps Arrangable elements in an ArrayList sorted by key, with equal keys in the order they were
 * added. add finds its slot with a binary search that uses checkIndex to test each probe. The
 * key-range get and remove reuse that search: they start at the slot for the upper key and walk
 * backward.
 */
package com.solsalix.lib.arrangement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Spliterator;
import java.util.function.IntFunction;

public class Succession<T extends Arrangable> implements Arrangement<T> {
	
	private final List<T> elements;
	
	public Succession() {
		elements = new ArrayList<>();
	}

	@Override
	public Iterator<T> iterator() {
		return elements.iterator();
	}
	
	@Override
	public Spliterator<T> spliterator() {
		return elements.spliterator();
	}

	@Override
	public int add(T element) {
		// An element goes after every element with an equal key. For example, keys [1,3,3] with a
		// new key 3 give index 3.
		int index = getInsertionIndex(element.getKey());
		elements.add(index, element);
		return index;
	}
	
	@Override
	public T remove(int index) {
		return elements.remove(index);
	}
	
	@Override
	public boolean remove(Object element) {
		return elements.remove(element);
	}
	
	@Override
	public T get(int index) {
		return elements.get(index);
	}
	
	@Override
	public void clear() {
		elements.clear();
	}

	@Override
	public int size() {
		return elements.size();
	}
	
	// Binary search for the index after the last element whose key is <= key.
	@Override
	public int getInsertionIndex(int key) {
		// checkIndex reads element 0 at index 0, so an empty list must answer 0 before the search
		// starts.
		if (elements.isEmpty()) {
			return 0;
		}
		// max starts at size rather than size-1 because size is itself a valid answer: appending
		// after every key.
		int min = 0, max = elements.size(), idx;
		// checkIndex returns 0 when idx is the slot, 1 when the slot lies to the right and -1 when
		// it lies to the left. Trace for keys [2,5,8] and key 6: idx 1 gives 1 (6 >= 5), so min
		// becomes 2; idx 2 gives 0 (5 <= 6 < 8), so the result is 2.
		for (int res; (res = checkIndex(key, idx = min + (max-min)/2)) != 0; ) {
			if (res > 0) {
				min = idx + 1;
			} else {
				max = idx - 1;
			}
			if (min > max) {
				break;
			}
		}
		return idx;
	}
	
	@Override
	public Collection<T> get(int fromKey, int toKey) {
		// Returns elements with fromKey <= key < toKey. They come in descending key order because
		// the walk runs backward from the slot for toKey.
		return withFromTo(fromKey, toKey,
				elements::get);
	}
	
	@Override
	public Collection<T> remove(int fromKey, int toKey) {
		// Removing at idx while walking downward leaves every lower index unchanged, so the
		// backward walk still reads the right elements.
		return withFromTo(fromKey, toKey,
				elements::remove);
	}
	
	private Collection<T> withFromTo(int fromKey, int toKey,
			IntFunction<T> doThis) {
		// This local list shadows the field. this.elements is the stored list; elements is the
		// result being built.
		Collection<T> elements = new ArrayList<>();
		for (int idx = getInsertionIndex(toKey), key;
				idx > 0; ) {
			// Keys equal to toKey sit just before the slot and are skipped. The walk ends at the
			// first key below fromKey, since every earlier key is smaller still.
			key = this.elements.get(--idx).getKey();
			if (key >= fromKey && key < toKey) {
				elements.add(doThis.apply(idx));
			} else if (key < fromKey) {
				break;
			}
		}
		return elements;
	}
	
	/**
	 * Index 0 is the slot when key is below the first key. Index size is the slot when key is at
	 * least the last key. Any other index is the slot when the previous key <= key < the key at
	 * index.
	 */
	private int checkIndex(int key, int index) {
		if (index == 0) {
			if (key < elements.get(index).getKey()) {
				return 0;
			} else {
				return 1;
			}
		} else if (index == elements.size()) {
			if (key >= elements.get(index-1).getKey()) {
				return 0;
			} else {
				return -1;
			}
		} else {
			if (key < elements.get(index).getKey() &&
					key >= elements.get(index-1).getKey()) {
				return 0;
			} else if (key >= elements.get(index).getKey()) {
				return 1;
			} else {
				return -1;
			}
		}
	}
	
}
