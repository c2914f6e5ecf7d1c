/*
 * Drives KeyboardActivity under Robolectric through its intent extras and button clicks. It reuses
 * the StepsActivityTest helpers to read view text, private fields and the shared preferences. The
 * private expressionText holds the typed problem as "<fraction>[<op>]<fraction>", while
 * maintextview shows the same problem as space-joined pieces with display signs. The last test
 * follows the full round trip: a valid expression is saved to preferences and handed back as the
 * activity result.
 */
package com.dorlabex.fractionsstepbystep;

import static com.dorlabex.fractionsstepbystep.StepsActivityTest.click;
import static com.dorlabex.fractionsstepbystep.StepsActivityTest.field;
import static com.dorlabex.fractionsstepbystep.StepsActivityTest.prefs;
import static com.dorlabex.fractionsstepbystep.StepsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeyboardActivityTest {

    /**
     * Starts the activity through its whole lifecycle with the same three extras StepsActivity
     * puts on its edit intent.
     */
    static KeyboardActivity launch(String fraction1, String operation, String fraction2) {
        Intent intent = new Intent().putExtra("Fraction1", fraction1).putExtra("Operation", operation).putExtra("Fraction2", fraction2);
        return Robolectric.buildActivity(KeyboardActivity.class, intent).setup().get();
    }

    static void press(Activity activity, int... ids) {
        for (int id : ids) click(activity, id);
    }

    @Test
    public void opensOnTheProblemWithoutActionBar() {
        KeyboardActivity activity = launch("-1 2/5", "+", "2/3");
        // No slash appears here, unlike in expressionText, because the display is read through
        // text() as space-joined pieces.
        assertEquals("-1 2 5 + 2 3", text(activity, R.id.maintextview));
        assertFalse(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void keysBuildTheExpression() throws Exception {
        KeyboardActivity activity = launch("1 2/5", "+", "2 3/6");
        press(activity, R.id.buttonC);
        assertEquals("", text(activity, R.id.maintextview));
        // Traced: 2w sets whole 2, 3n and 4n type numerator 34, Bn erases back to 3, 4d and 5d
        // type denominator 45, Bd erases back to 4, and MinusPlus negates. That yields -2 3/4.
        press(activity, R.id.button2w, R.id.button3n, R.id.button4n, R.id.buttonBn, R.id.button4d, R.id.button5d, R.id.buttonBd,
                R.id.buttonMinusPlus);
        assertEquals("-2 3/4", field(activity, "expressionText"));
        // After an operator, digit keys fill the second fraction: 1n, then 2d erased by Bd, then
        // 3d gives 1/3.
        press(activity, R.id.buttonMinus, R.id.button1n, R.id.button2d, R.id.buttonBd, R.id.button3d);
        // Subtraction is shown with a typographic minus sign, while the negative whole keeps a
        // plain hyphen.
        assertEquals("-2 3 4 − 1 3", text(activity, R.id.maintextview));
        press(activity, R.id.buttonTimes);
        // A second operator key replaces the first rather than appending, so [-] becomes [*].
        assertEquals("-2 3/4[*]1/3", field(activity, "expressionText"));
        press(activity, R.id.buttonDivide);
        assertEquals("-2 3 4 ÷ 1 3", text(activity, R.id.maintextview));
        press(activity, R.id.buttonCompare);
        // Compare is stored as ?, the same symbol StepBuilder takes for comparison.
        assertEquals("-2 3/4[?]1/3", field(activity, "expressionText"));
        press(activity, R.id.buttonPlus, R.id.button7w, R.id.buttonMinusPlus);
        // With an operator present, MinusPlus negates the second fraction: 7w sets its whole on
        // the existing 1/3, then the sign flips.
        assertEquals("-2 3/4[+]-7 1/3", field(activity, "expressionText"));

        press(activity, R.id.buttonRandom);
        // Random replaces the whole problem. The pattern pins its ranges: an optional whole of 1
        // to 4, numerators 1 to 5, denominators 5 to 9, and only + - * / as the operator, never ?.
        assertTrue(((String) field(activity, "expressionText")).matches("([1-4] )?[1-5]/[5-9]\\[[-+*/]\\]([1-4] )?[1-5]/[5-9]"));
    }

    @Test
    public void equalRejectsIncompleteExpression() {
        KeyboardActivity activity = launch("1/2", "+", "1/3");
        // The expression is "1" and a plus with no second fraction, so = is refused with a toast.
        press(activity, R.id.buttonC, R.id.button1n, R.id.buttonPlus, R.id.buttonEqual);
        assertEquals("Please enter a valid expression", ShadowToast.getTextOfLatestToast());
        // The second fraction now has a numerator but no denominator, so it is still refused.
        press(activity, R.id.button1n, R.id.buttonEqual);
        assertEquals("Please enter a valid expression", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A refused = writes nothing to preferences.
        assertNull(prefs().getString("f0", null));
    }

    @Test
    public void equalSavesAndReturnsThroughTheInterstitial() throws Exception {
        KeyboardActivity activity = launch("1 2/5", "+", "2 3/6");
        // The interstitial exists from launch and is dropped once = succeeds.
        assertNotNull(field(activity, "interstitialAd"));
        // Divide only swaps the operator; both fractions stay as launched.
        press(activity, R.id.buttonDivide, R.id.buttonEqual);
        assertTrue(activity.isFinishing());
        assertNull(field(activity, "interstitialAd"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("1 2/5", result.getStringExtra("Fraction1"));
        assertEquals("2 3/6", result.getStringExtra("Fraction2"));
        assertEquals("/", result.getStringExtra("Operation"));
        // op and f1 are the keys StepsActivity reads at launch, so an edited problem survives a
        // restart.
        assertEquals("/", prefs().getString("op", null));
        assertEquals("2 3/6", prefs().getString("f1", null));
    }
}
