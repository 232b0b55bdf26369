/*
 * Checks two rules on their own: how a richardson parses its comma-separated string of eight
 * fields, and which calls of AdController.shouldShowAd return true as a stored counter changes.
 * The second test builds an Activity without launching it and uses it only for its
 * SharedPreferences.
 */
package com.bralavan.elephantpictures;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Joins the eight parsed fields in a fixed order so that one string comparison checks a whole
     * parse; an empty ad type or id shows as nothing between the last commas.
     */
    private String limits(richardson unit) {
        return unit.impressionLimit + "," + unit.loadingDelay + "," + unit.clickLimit + "," + unit.noAdsNoviceCount + ","
                + unit.adFrequency + "," + unit.clickCountThreshold + "," + unit.adType + "," + unit.adUnitId;
    }

    @Test
    public void richardsonParsesEightFieldsAndFallsBackToZeros() {
        // Spaces around a number are trimmed, the type is lower-cased and anything after the
        // eighth field is ignored.
        assertEquals("5,3,4,2,6,70,admob,Unit-A", limits(new richardson(" 5, 3,4,2,6,70,AdMob,Unit-A,extra")));
        assertEquals("count below 1 becomes 1", "5,3,4,2,1,70,admob,u", limits(new richardson("5,3,4,2,0,70,admob,u")));
        // A missing eighth field, a non-number or a blank number resets every field to zero and
        // both strings to empty, as the next three lines also expect.
        assertEquals("0,0,0,0,0,0,,", limits(new richardson("5,3,4,2,6,70,admob")));
        assertEquals("0,0,0,0,0,0,,", limits(new richardson("5,x,4,2,6,70,admob,u")));
        assertEquals("0,0,0,0,0,0,,", limits(new richardson("5,3,4, ,6,70,admob,u")));
        assertEquals("0,0,0,0,0,0,,", limits(new richardson("5,3,4,2,6,x,admob,u")));
    }

    @Test
    public void shouldShowAdWaitsOutTheNoviceCountThenShowsEveryFrequencyBelowTheClickThreshold() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        StringBuilder shown = new StringBuilder();
        for (int call = 1; call <= 8; call++) {
            // With key k and the numbers 3, 2 and 5, calls 1 to 3 return false and from call 4
            // every second call returns true, giving ...Y.Y.Y.
            shown.append(AdController.shouldShowAd(activity, "k", 3L, 2L, 5L) ? 'Y' : '.');
        }
        assertEquals("...Y.Y.Y", shown.toString());

        // Storing 5, the value of the last argument, under composerk in the blackburn file makes
        // every later call for key k return false.
        activity.getSharedPreferences("blackburn", 0).edit().putLong("composerk", 5).apply();
        shown.setLength(0);
        for (int call = 9; call <= 12; call++) {
            shown.append(AdController.shouldShowAd(activity, "k", 3L, 2L, 5L) ? 'Y' : '.');
        }
        assertEquals("....", shown.toString());
    }
}
