package com.altevan.hbook;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Index of each glyph in the font atlas, keyed by a base char and up to three marks in any order.
 * Atlas order: U+FFFD, the punctuation and digits below, then per Hebrew letter the bare letter,
 * the letter with each vowel, with dagesh, and with dagesh and each vowel; shin repeats that
 * with its shin dot and again with its sin dot.
 */
public final class GlyphTable {
	static final String PUNCTUATION = ".,:;!?'\"()[]-/0123456789";
	static final char DAGESH = '\u05BC';
	static final char SHIN = '\u05E9';

	/**
	 * Each add takes the map's size as its value, so indices run 0, 1, 2, ... in the static
	 * block's order, which is the atlas order.
	 */
	private static final HashMap<String, Integer> index = new HashMap<String, Integer>();

	static {
		add('\uFFFD');
		for (int i = 0; i < PUNCTUATION.length(); i++) {
			add(PUNCTUATION.charAt(i));
		}
		for (char letter = '\u05D0'; letter <= '\u05EA'; letter++) {
			addVowels(letter, (char) 0);
			if (letter == SHIN) {
				addVowels(letter, '\u05C1');
				addVowels(letter, '\u05C2');
			}
		}
	}

	private static void addVowels(char letter, char dot) {
		// For each dagesh state, the bare letter and 12 vowels: 26 glyphs a call, so shin gets 78.
		for (char dagesh : new char[] { 0, DAGESH }) {
			add(letter, dot, dagesh, (char) 0);
			for (char vowel = '\u05B0'; vowel <= '\u05BB'; vowel++) {
				add(letter, dot, dagesh, vowel);
			}
		}
	}

	private static void add(char base, char... marks) {
		index.put(key(base, marks), index.size());
	}

	private static String key(char base, char... marks) {
		// Cloned so sorting leaves the caller's array alone; sorting makes mark order irrelevant,
		// and zeros sort first and are dropped.
		char[] sorted = marks.clone();
		Arrays.sort(sorted);
		StringBuilder sb = new StringBuilder().append(base);
		for (char mark : sorted) {
			if (mark != 0) sb.append(mark);
		}
		return sb.toString();
	}

	/**
	 * @return the glyph's index in the font atlas, or -1 when the font has no such glyph
	 */
	public static int indexOf(char base, char m1, char m2, char m3) {
		Integer i = index.get(key(base, m1, m2, m3));
		return i == null ? -1 : i;
	}
}
