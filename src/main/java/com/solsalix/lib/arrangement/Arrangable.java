/*
 * Gives an element the integer key that an Arrangement orders it by.
 */
package com.solsalix.lib.arrangement;

public interface Arrangable {

	int getKey();
	
}
