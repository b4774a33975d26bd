/*
 * Builds the texts shown for an Omer day from 1 to 49: an English description, the counting
 * sentence in Hebrew or transliteration, a title taken from two resource arrays, and single words
 * or letters read from raw text resources. The sentence and title builders return "..." or null
 * when the day is out of range; the raw-resource readers do not check it. The nusach argument
 * selects the wording. Value 4 gives Hebrew, and value 2 puts the Omer phrase before the week
 * count. In the transliterated sentences, 1 ends with BaOmer and 0 or 3 end with LaOmer. Helper
 * methods append the weeks-and-days clause after the day count.
 */
package com.altevan.tizkor.sefira.core;

import android.content.res.Resources;

import com.altevan.hbook.settings.PreferenceReader;
import com.altevan.tizkor.sefira.activity.HomeActivity;
import com.altevan.tizkor.sefira.lite.R;

public class OmerText {

	/**
	 * Static and public, so replacing it changes the reader for every caller.
	 */
	public static PreferenceReader settings = new SettingsReader();

	/**
	 * Out-of-range days give "...". For nusach 2 or 4 the phrase "of the Omer" goes after the
	 * day count, and the trailing space is then swapped for a period. Example: omer 15 with mode 0
	 * gives "Today is 15 days, which is 2 weeks and 1 day of the Omer."
	 */
	public static String getOmerDescription(int omer, Resources res, int nusach) {
		if (omer < 1 || omer > 49)
			return "...";

		StringBuilder sb = new StringBuilder();
		sb.append("Today is ");

		if (omer < 7) {
			sb.append(omer);
			sb.append((omer == 1) ? " day " : " days ");
			if (nusach == 2 || nusach == 4)
				sb.append("of the Omer ");
		} else {
			// Example: omer 20 gives week 2 and day 6. Multiples of 7 give day 0, which skips the
			// "and ... days" part.
			int week = omer / 7;
			int day = omer % 7;
			sb.append(omer);
			if (nusach == 2 || nusach == 4)
				sb.append(" days of the Omer, which is ");
			else
				sb.append(" days, which is ");

			sb.append(week);
			sb.append(((week == 1) ? " week " : " weeks "));

			if (day > 0) {
				sb.append("and ");
				sb.append(day);
				sb.append(((day == 1) ? " day " : " days "));
			}
		}

		if (nusach == 2 || nusach == 4) {
			// Every branch above leaves a trailing space. For example, omer 3 in mode 2 becomes
			// "Today is 3 days of the Omer."
			sb.deleteCharAt(sb.length() - 1);
			sb.append('.');
		} else
			sb.append("of the Omer.");

		return sb.toString();
	}

	/**
	 * Appends the SheHeim clause from resources only for omer 7 and up. weekL is indexed by
	 * completed weeks minus one and dayL by leftover days minus one, so the arrays need at least 7
	 * and 6 entries.
	 */
	public static void appendWeekDayText(int omer, Resources res, StringBuilder sb) {
		int numWeeks = omer / 7;
		int numDays = omer % 7;

		if (numWeeks >= 1) {
			sb.append(' ').append(res.getString(R.string.SheHeim)).append(' ');

			String[] weekL = res.getStringArray(R.array.weekL);
			String[] dayL = res.getStringArray(R.array.dayL);

			sb.append(weekL[numWeeks - 1]);

			/* days */
			if (numDays != 0)
				sb.append(' ').append(dayL[numDays - 1]);
		}
	}

	/**
	 * Same clause as appendWeekDayText, but with built-in transliterations. dayL holds null at
	 * slot 0, so it is indexed by the leftover day count directly, and a whole week such as omer
	 * 21 adds no day phrase.
	 */
	private static void appendEnglishWeekDayText(int omer, StringBuilder sb) {
		int numWeeks = omer / 7;
		int numDays = omer % 7;

		if (numWeeks >= 1) {
			sb.append(" SheHeim");
			String[] weekL = { "Shavuah Echad", "Shnei Shavuos", "Shelosha Shavuos", "Arba'ah Shavuos",
					"Chamisha Shavuos", "Shisha Shavuos", "Shivah Shavuos" };
			String[] dayL = { null, "Veyom Echad", "uShnei Yamim", "uShelosha Yamim", "veArba'ah Yamim",
					"vaChamisha Yamim", "veShisha Yamim" };

			sb.append(' ').append(weekL[numWeeks - 1]);

			/* days */
			if (dayL[numDays] != null)
				sb.append(' ').append(dayL[numDays]);
		}
	}

	/**
	 * Splits the raw klam text on single spaces and returns word omer-1 without niqqud. omer is
	 * not checked, so it must be at least 1 and no more than the word count. The resource is read
	 * again on each call.
	 */
	public static String getKlam(int omer, Resources r) {
		String txt = HomeActivity.readRawResource(r, R.raw.klam, true);
		String klam_words[] = txt.split(" ");
		return HomeActivity.stripNiqqud(klam_words[omer - 1]);
	}

	/**
	 * Returns null out of range and for nusach 4, which has no transliteration. Example: omer 15
	 * with nusach 0 gives "Hayom Chamisha Asar Yom SheHeim Shnei Shavuos Veyom Echad LaOmer".
	 */
	public static String getHayomEnglish(int omer, Resources res, int nusach) {
		if (omer < 1 || omer > 49)
			return null;

		if (nusach == 4)
			return null;

		StringBuilder sb = new StringBuilder();
		// Set for omer 7 and above, the days that also get the week clause.
		boolean practice_asarah = false;
		sb.append("Hayom ");

		String[] numbersA = { "Echad", "Shnei", "Shelosha", "Arba'ah", "Chamisha", "Shisha", "Shivah", "Shemonah",
				"Tishah", "Asarah" };

		// numbersB holds the teen forms and numbersC the unit forms placed before a tens word.
		// Both are indexed by omer % 10 minus one, which the branches below reach only for days
		// that are not multiples of 10.
		String[] numbersB = { "Achad", "Shneim", "Shelosha", "Arba'ah", "Chamisha", "Shisha", "Shivah", "Shemonah", "Tisha" };

		String[] numbersC = { "Echad", "Shnayim", "Shelosha", "Arba'ah", "Chamisha", "Shisha", "Shivah", "Shemonah", "Tishah" };

		if (omer == 1)
			sb.append("Yom").append(' ').append(numbersA[omer - 1]);
		else if (omer > 1 && omer < 7) {
			sb.append(numbersA[omer - 1]).append(" Yomim");
		} else if (omer > 6 && omer < 11) {
			sb.append(numbersA[omer - 1]).append(" Yomim");
			practice_asarah = true;
		} else if (omer > 10 && omer < 20) {
			// Example: omer 13 gives 13 % 10 = 3, index 2, "Shelosha Asar Yom".
			sb.append(numbersB[(omer % 10) - 1]).append(" Asar Yom");
			practice_asarah = true;
		} else if (omer == 20) {
			sb.append("Esrim Yom");
			practice_asarah = true;
		} else if (omer > 20 && omer < 30) {
			sb.append(numbersC[(omer % 10) - 1]).append(" ve'Esrim Yom");
			practice_asarah = true;
		} else if (omer == 30) {
			sb.append("Shloshim Yom");
			practice_asarah = true;
		} else if (omer > 30 && omer < 40) {
			sb.append(numbersC[(omer % 10) - 1]).append(" uSheloshim Yom");
			practice_asarah = true;
		} else if (omer == 40) {
			sb.append("Arbaim Yom");
			practice_asarah = true;
		} else if (omer > 40 && omer < 50) {
			sb.append(numbersC[(omer % 10) - 1]).append(" veArbaim Yom");
			practice_asarah = true;
		}

		// Nusach 2 places LaOmer right after the count, before the week clause. The block below
		// adds the closing phrase for 0, 1 and 3, and any other value gets none.
		if (practice_asarah) {
			if (nusach == 2) {
				sb.append(' ').append("LaOmer");
			}
			appendEnglishWeekDayText(omer, sb);
		} else {
			if (nusach == 2)
				sb.append(' ').append("LaOmer");
		}

		if (nusach == 1) {
			sb.append(' ').append("BaOmer");
		} else if (nusach == 0 || nusach == 3) {
			sb.append(' ').append("LaOmer");
		}

		return sb.toString();
	}

	/**
	 * Hebrew counterpart of appendWeekDayText. It starts with a comma, uses the T-prefixed
	 * resources, and on day 49 only adds TShalmei after the week words.
	 */
	public static void appendHebrewWeekDayText(int omer, Resources res, StringBuilder sb) {
		int numWeeks = omer / 7;
		int numDays = omer % 7;

		if (numWeeks >= 1) {
			sb.append(',').append(' ').append(res.getString(R.string.TSheHeim)).append(' ');

			String[] weekL = res.getStringArray(R.array.TweekL);
			String[] dayL = res.getStringArray(R.array.TdayL);

			sb.append(weekL[numWeeks - 1]);

			/* days */
			if (numDays != 0)
				sb.append(' ').append(dayL[numDays - 1]);

			if (omer == 49)
				sb.append(' ').append(res.getString(R.string.TShalmei));
		}
	}

	/**
	 * Removes the spaces and niqqud from the raw kpas text and returns the character at position
	 * omer-1. omer is not checked.
	 */
	public static String getKpasLetter(int omer, Resources r) {
		String txt = HomeActivity.readRawResource(r, R.raw.kpas, true);
		txt = txt.replace(" ", "");
		txt = HomeActivity.stripNiqqud(txt);
		return Character.toString(txt.charAt(omer - 1));
	}

	/**
	 * Builds Hebrew for nusach 4 and transliteration from string resources otherwise, returning
	 * "..." out of range. The Hebrew text ends with TOmer and then the week clause. The other text
	 * puts the week clause between the count and the closing laOmer or baOmer.
	 */
	public static String getHayomSentence(int omer, Resources res, int nusach) {
		if (omer < 1 || omer > 49)
			return "...";

		StringBuilder sb = new StringBuilder();

		if (nusach == 4) { // Hebrew

			String yom = res.getString(R.string.TYom);
			String yomim = res.getString(R.string.TYomim);
			String asars = res.getString(R.string.TAsars);
			String esrims = res.getString(R.string.TEsrims);
			String sheloshims = res.getString(R.string.TSheloshims);
			String arbaims = res.getString(R.string.TArbaims);

			String[] setA = res.getStringArray(R.array.TsetA);
			String[] setB = res.getStringArray(R.array.TsetB);
			String[] setC = res.getStringArray(R.array.TsetC);

			sb.append(res.getString(R.string.THayom)).append(' ');

			if (omer == 1)
				sb.append(setA[omer - 1]).append(' ').append(yom);
			else if (omer < 7) {
				sb.append(setA[omer - 1]).append(' ').append(yomim);
			} else if (omer < 11) {
				sb.append(setA[omer - 1]).append(' ').append(yomim);
			} else if (omer < 20) {
				// Example: omer 17 gives setB[6], then the asar word, then yomim. The Hebrew keeps
				// yomim past 10, where the English branch switches to yom.
				sb.append(setB[(omer % 10) - 1]).append(' ').append(asars).append(' ').append(yomim);
			} else if (omer == 20) {
				sb.append(esrims).append(' ').append(yomim);
			} else if (omer < 30) {
				sb.append(esrims).append(' ').append(setC[(omer % 10) - 1]).append(' ').append(yomim);
			} else if (omer == 30) {
				sb.append(sheloshims).append(' ').append(yomim);
			} else if (omer < 40) {
				sb.append(sheloshims).append(' ').append(setC[(omer % 10) - 1]).append(' ').append(yomim);
			} else if (omer == 40) {
				sb.append(arbaims).append(' ').append(yomim);
			} else if (omer < 50) {
				sb.append(arbaims).append(' ').append(setC[(omer % 10) - 1]).append(' ').append(yomim);
			}

			sb.append(' ').append(res.getString(R.string.TOmer));

			appendHebrewWeekDayText(omer, res, sb);

		} else { // English

			String yom = res.getString(R.string.Yom);
			String yomim = res.getString(R.string.Yomim);
			String asars = res.getString(R.string.Asars);
			String esrims = res.getString(R.string.Esrims);
			String sheloshims = res.getString(R.string.Sheloshims);
			String arbaims = res.getString(R.string.Arbaims);
			String ve = res.getString(R.string.Ve);
			String oo = res.getString(R.string.Oo);

			String[] setA = res.getStringArray(R.array.setA);
			String[] setB = res.getStringArray(R.array.setB);
			String[] setC = res.getStringArray(R.array.setC);

			sb.append(res.getString(R.string.Hayom)).append(' ');

			if (omer == 1)
				sb.append(yom).append(' ').append(setA[omer - 1]);
			else if (omer < 7) {
				sb.append(setA[omer - 1]).append(' ').append(yomim);
			} else if (omer < 11) {
				sb.append(setA[omer - 1]).append(' ').append(yomim);
			} else if (omer < 20) {
				sb.append(setB[(omer % 10) - 1]).append(' ').append(asars).append(' ').append(yom);
			} else if (omer == 20) {
				sb.append(esrims).append(' ').append(yom);
			} else if (omer < 30) {
				// The English order puts the unit first: omer 25 uses setC[4], then the ve prefix
				// joined to the tens word with no space between them.
				sb.append(setC[(omer % 10) - 1]).append(' ').append(ve).append(esrims).append(' ').append(yom);
			} else if (omer == 30) {
				sb.append(sheloshims).append(' ').append(yom);
			} else if (omer < 40) {
				sb.append(setC[(omer % 10) - 1]).append(' ').append(oo).append(sheloshims).append(' ').append(yom);
			} else if (omer == 40) {
				sb.append(arbaims).append(' ').append(yom);
			} else if (omer < 50) {
				sb.append(setC[(omer % 10) - 1]).append(' ').append(ve).append(arbaims).append(' ').append(yom);
			}

			if (nusach == 2)
				sb.append(' ').append(res.getString(R.string.laOmer));

			appendWeekDayText(omer, res, sb);

			if (nusach == 1) {
				sb.append(' ').append(res.getString(R.string.baOmer));
			} else if (nusach == 0 || nusach == 3) {
				sb.append(' ').append(res.getString(R.string.laOmer));
			}

		}

		return sb.toString();
	}

	public static String getSefiraTitle(int omer, Resources res) {
		if (omer < 1 || omer > 49)
			return "...";

		String[] partA = res.getStringArray(R.array.part1);
		String[] partB = res.getStringArray(R.array.part2);

		StringBuilder sb = new StringBuilder();

		// Example: omer 14 gives week 2, day 0, and after the adjustment below, week 1.
		int week = omer / 7;
		int day = omer % 7;

		// The last day of a week belongs to that week, not the next one.
		if (day == 0) {
			week--;
		}

		// partA is indexed by day 0 to 6, where 0 is the seventh day of a week, and partB by week
		// 0 to 6. Omer 1 gives partA[1] and partB[0]; omer 49 gives partA[0] and partB[6].
		sb.append(partA[day]).append(' ').append(partB[week]);

		return sb.toString();
	}

	/**
	 * The index omer/7 + omer - 1 skips one extra word for each completed week, and a day
	 * divisible by 7 returns two words joined by a space. So each week spans 8 words: omer 7 joins
	 * words 6 and 7, omer 8 uses word 8, and omer 14 joins words 14 and 15.
	 */
	public static String getKanaText(int omer, Resources r) {
		String[] seven_lines = HomeActivity.readRawResource(r, R.raw.kana, true).split(" ");

		if (omer % 7 == 0) {
			return HomeActivity.stripNiqqud(seven_lines[(omer / 7 + omer - 2)] + " " + seven_lines[(omer / 7 + omer - 1)]);
		} else {
			return HomeActivity.stripNiqqud(seven_lines[(omer / 7 + omer - 1)]);
		}
	}

}
