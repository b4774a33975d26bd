/*
 * Checks OmerText's day sentences against exact strings, using Robolectric's application
 * resources. Hebrew output is compared after stripping niqqud, so only letters, words and
 * punctuation count. English descriptions and transliterations are compared as given, along with
 * sefira titles and the kana and kpas texts of a day.
 */
package com.altevan.tizkor.sefira.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OmerTextTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    private String hebrew(int day, int nusach) {
        // stripNiqqud's result is turned into a String so assertEquals compares text, not
        // CharSequence identity.
        return com.altevan.hbook.SimpleView.stripNiqqud(OmerText.getHayomSentence(day, res, nusach)).toString();
    }

    @Test
    public void hebrewSentencesAcrossTheBranches() {
        // The cases cover word order per nusach. Nusach 0 puts "לעמר" after the weeks (day 20),
        // nusach 1 ends with "בעמר", and nusach 2 puts "לעמר" before "שהם". Nusach 3 gives units
        // before tens, and nusach 4 gives tens first with "לעומר," and "שבועות שלמים" for 49.
        assertEquals("היום יום אחד לעמר", hebrew(1, 0));
        assertEquals("היום עשרה ימים שהם שבוע אחד ושלשה ימים בעמר", hebrew(10, 1));
        assertEquals("היום אחד עשר יום לעמר שהם שבוע אחד וארבעה ימים", hebrew(11, 2));
        assertEquals("היום עשרים יום שהם שני שבועות וששה ימים לעמר", hebrew(20, 0));
        assertEquals("היום שלשה ושלשים יום שהם ארבעה שבועות וחמשה ימים לעמר", hebrew(33, 3));
        assertEquals("היום שלשים ושלשה ימים לעומר, שהם ארבעה שבועות וחמשה ימים", hebrew(33, 4));
        assertEquals("היום ארבעים ותשעה ימים לעומר, שהם שבעה שבועות שלמים", hebrew(49, 4));
        // Day 50 is past 49 and yields "...", compared unstripped.
        assertEquals("...", OmerText.getHayomSentence(50, res, 0));
    }

    @Test
    public void englishSentencesAcrossTheBranches() {
        assertEquals("Today is 1 day of the Omer.", OmerText.getOmerDescription(1, res, 2));
        // Day 14 is exactly two weeks, so no "and N days" part follows; day 1 above uses the
        // singular "day".
        assertEquals("Today is 14 days, which is 2 weeks of the Omer.", OmerText.getOmerDescription(14, res, 0));
        assertEquals("Hayom Yom Echad LaOmer", OmerText.getHayomEnglish(1, res, 0));
        assertEquals("Hayom Arba'ah Asar Yom LaOmer SheHeim Shnei Shavuos", OmerText.getHayomEnglish(14, res, 2));
        assertEquals("Hayom Tishah veArbaim Yom SheHeim Shivah Shavuos BaOmer", OmerText.getHayomEnglish(49, res, 1));
        // Nusach 4 has no transliteration and gives null.
        assertNull(OmerText.getHayomEnglish(20, res, 4));
    }

    @Test
    public void sefiraTitleAndKavanosOfADay() {
        // The expected titles fit week index (day-1)/7 and day index (day-1)%7. For day 33 both
        // are 4, picking hod for both words; day 7 gives 0 and 6, malchus in chesed.
        assertEquals("חסד שבחסד", com.altevan.hbook.SimpleView.stripNiqqud(OmerText.getSefiraTitle(1, res)).toString());
        assertEquals("מלכות שבחסד", com.altevan.hbook.SimpleView.stripNiqqud(OmerText.getSefiraTitle(7, res)).toString());
        assertEquals("הוד שבהוד", com.altevan.hbook.SimpleView.stripNiqqud(OmerText.getSefiraTitle(33, res)).toString());
        assertEquals("מלכות שבמלכות", com.altevan.hbook.SimpleView.stripNiqqud(OmerText.getSefiraTitle(49, res)).toString());
        // kana is split on spaces. Day 7 takes words 6 and 7 together, so day 8 starts at word 8.
        String[] kana = com.altevan.tizkor.sefira.activity.HomeActivity.readRawResource(res, com.altevan.tizkor.sefira.lite.R.raw.kana, true).split(" ");
        assertEquals(kana[0], OmerText.getKanaText(1, res));
        assertEquals(kana[6] + " " + kana[7], OmerText.getKanaText(7, res));
        assertEquals(kana[8], OmerText.getKanaText(8, res));
        assertEquals(1, OmerText.getKpasLetter(49, res).length());
    }
}
