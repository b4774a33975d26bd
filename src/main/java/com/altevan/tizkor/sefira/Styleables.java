package com.altevan.tizkor.sefira;

import com.altevan.tizkor.sefira.lite.R;

/**
 * Attribute index 0 picks the header text from the array below.
 */
public final class Styleables {
	/**
	 * Taken from the generated R class, so the attribute order is the resource build's.
	 */
	public static final int[] com_altevan_tizkor_sefira_widgets_SectionHeader = R.styleable.SectionHeader;
}
