package com.dorverio.onepiece;

import java.util.Hashtable;

/**
 * A table of named entries.
 */
public class Game extends Hashtable {

	public Game() {
	}
}
