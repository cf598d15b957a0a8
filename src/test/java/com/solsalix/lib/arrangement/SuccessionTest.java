/*
 * Checks that a Succession keeps its elements ordered by key, with equal keys in insertion order,
 * that get and remove take keys from an inclusive start to an exclusive end, and where
 * getInsertionIndex places a key. Each item is keyed by the first digit of its name.
 */
package com.solsalix.lib.arrangement;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class SuccessionTest {

	private record Item(int key, String name) implements Arrangable {
		@Override
		public int getKey() {
			return key;
		}
	}
	
	/**
	 * The first character must be a digit, or parseInt throws: "3a" gets key 3, and "5" gets key
	 * 5.
	 */
	private static Succession<Item> of(String... keyedNames) {
		Succession<Item> succession = new Succession<>();
		for (String keyedName : keyedNames) {
			succession.add(new Item(Integer.parseInt(keyedName.substring(0, 1)), keyedName));
		}
		return succession;
	}
	
	private static List<String> names(Iterable<Item> items) {
		List<String> names = new ArrayList<>();
		items.forEach(item -> names.add(item.name()));
		return names;
	}
	
	@Test
	void keepsElementsByKeyAndEqualKeysInInsertionOrder() {
		assertEquals(List.of("1", "3a", "3b", "5a", "5b"), names(of("5a", "3a", "1", "5b", "3b")));
	}
	
	@Test
	void getAndRemoveTakeFromInclusiveAndToExclusive() {
		Succession<Item> succession = of("1", "3a", "3b", "5");
		// The test does not assert the order of get's result, so the names are sorted before they
		// are compared.
		assertEquals(List.of("3a", "3b"),
				names(succession.get(3, 5)).stream().sorted().collect(Collectors.toList()));
		assertEquals(List.of("1"), names(succession.remove(1, 3)));
		assertEquals(List.of("3a", "3b", "5"), names(succession));
	}
	
	@Test
	void insertionIndexFollowsEveryElementWithAKeyUpToIt() {
		assertEquals(0, new Succession<Item>().getInsertionIndex(3));
		Succession<Item> succession = of("1", "3a", "3b", "5");
		assertEquals(0, succession.getInsertionIndex(0));
		assertEquals(4, succession.getInsertionIndex(6));
		// Key 3 gives 3, after "1", "3a" and "3b", so a new element goes after every element whose
		// key equals its own.
		assertEquals(3, succession.getInsertionIndex(3));
	}
	
}
