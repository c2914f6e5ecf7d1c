/*
 * Runs StepsActivity under Robolectric and uses it as a learner would: reading the problem header,
 * the step message, the choice buttons, the solution table and the bar graph, and clicking through
 * steps, drawer items and the edit keyboard. Problems and settings live in the UserInfo
 * preferences, under keys such as f0, f1, op, multipleChoiceNav, multipleChoiceAudio,
 * numberOfUsage and lastReviewDate, which tests write before launching. The static helpers here
 * are shared with KeyboardActivityTest. Private state such as stepBuilder and currentStep is read
 * by reflection, so renaming those fields breaks these tests.
 */
package com.dorlabex.fractionsstepbystep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.core.view.GravityCompat;

import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class StepsActivityTest {

    @Before
    public void setUp() {
        // The activity holds MediaPlayers for its sounds, so media info must be available before
        // launch.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; UserInfo is the file both activities read and write.
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
    }

    static StepsActivity launch() {
        return Robolectric.buildActivity(StepsActivity.class).setup().get();
    }

    static String text(Activity activity, int id) {
        return StartApp.text(activity.findViewById(id));
    }

    static Object field(Object target, String name) throws Exception {
        // Only fields declared on the object's own class are found; an inherited one makes
        // getDeclaredField throw NoSuchFieldException.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    static void click(Activity activity, int id) {
        // performClick returns false when no click listener is set, so this also checks that the
        // view is wired.
        assertTrue(activity.findViewById(id).performClick());
    }

    /** Lets the drawer's slide run to its end: it moves on each draw. */
    static void settle(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        // The bitmap is thrown away; the draw only pushes the drawer animation forward between the
        // two idles.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The choice button that shows the given label, or else one that does not. */
    static Button choice(Activity activity, String label, boolean matching) {
        for (int id : new int[]{R.id.btnOption1, R.id.btnOption2, R.id.btnOption3}) {
            Button button = activity.findViewById(id);
            // With matching false, this returns the first button whose label differs, which tests
            // use to press a wrong answer.
            if (button.getText().toString().equals(label) == matching) return button;
        }
        throw new AssertionError("no choice " + (matching ? "" : "other than ") + label);
    }

    static SolutionStep currentStep(StepsActivity activity) throws Exception {
        StepBuilder builder = (StepBuilder) field(activity, "stepBuilder");
        // currentStep counts from 1, so the step on screen is at index currentStep - 1.
        return builder.steps.get((Integer) field(activity, "currentStep") - 1);
    }

    @Test
    public void opensOnDefaultProblemOrSavedOne() {
        StepsActivity activity = launch();
        // With nothing saved, the default problem is 1 2/5 + 2 3/6, and its first step matches
        // StepBuilderTest.
        assertEquals("1 2 5 + 2 3 6", text(activity, R.id.maintextview));
        assertEquals("(5 × 1) + 2 = ?", text(activity, R.id.messageView));
        assertEquals(2, ((TableLayout) activity.findViewById(R.id.maintable)).getChildCount());

        // commit writes synchronously, so the values are in place before the second launch reads
        // them.
        prefs().edit().putString("f0", "3/4").putString("f1", "1/8").putString("op", "-").commit();
        activity = launch();
        assertEquals("3 4 − 1 8", text(activity, R.id.maintextview));
        // 3/4 - 1/8 starts by scaling 3/4 by 2 into eighths; there is no mixed-number step.
        assertEquals("3 × 2 = ?", text(activity, R.id.messageView));
    }

    @Test
    public void multipleChoiceMovesOnRightAnswerAndPlaysSounds() throws Exception {
        prefs().edit().putBoolean("multipleChoiceAudio", true).commit();
        StepsActivity activity = launch();
        // Multiple choice is on by default, so Next is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btnNext).getVisibility());

        // A wrong pick keeps the same step and plays only the wrong sound, since audio was enabled
        // above.
        choice(activity, "7", false).performClick();
        assertEquals("(5 × 1) + 2 = ?", text(activity, R.id.messageView));
        assertTrue(((MediaPlayer) field(activity, "wrongPlayer")).isPlaying());
        assertFalse(((MediaPlayer) field(activity, "correctPlayer")).isPlaying());

        choice(activity, "7", true).performClick();
        // The right answer 7 moves on to converting 2 3/6.
        assertEquals("(6 × 2) + 3 = ?", text(activity, R.id.messageView));
        assertTrue(((MediaPlayer) field(activity, "correctPlayer")).isPlaying());
        assertEquals(15, currentStep(activity).result);
        // The new step's result 15 must be among the choices; choice throws otherwise.
        choice(activity, "15", true);
    }

    @Test
    public void comparisonEndsWithSymbolChoices() throws Exception {
        prefs().edit().putString("f0", "1/2").putString("f1", "1/3").putString("op", "?").commit();
        StepsActivity activity = launch();
        StepBuilder builder = (StepBuilder) field(activity, "stepBuilder");
        // Answers every step but the last correctly, reading each expected value from the step
        // itself.
        for (int i = 1; i < builder.steps.size(); i++)
            choice(activity, String.valueOf(currentStep(activity).result), true).performClick();
        // The comparison step offers all three symbols; choice throws if any is missing.
        for (String symbol : new String[]{"<", ">", "="}) choice(activity, symbol, true);

        // 1/2 is greater than 1/3, so = is wrong and the activity stays on the last step.
        choice(activity, "=", true).performClick();
        assertEquals(builder.steps.size(), (int) (Integer) field(activity, "currentStep"));
        choice(activity, ">", true).performClick();
        // After the right symbol the message clears and a smiley replaces the choice labels.
        assertEquals("", text(activity, R.id.messageView));
        assertEquals("☺", choice(activity, "☺", true).getText().toString());
        // The finished row shows the comparison result in place of the operator.
        TableLayout table = activity.findViewById(R.id.maintable);
        assertTrue(StartApp.text(table.getChildAt(table.getChildCount() - 1)).contains(">"));
    }

    @Test
    public void navigationButtonsWalkTheSteps() throws Exception {
        // Turning multipleChoiceNav off shows the Back, Next, First and Last buttons and hides the
        // choices.
        prefs().edit().putBoolean("multipleChoiceNav", false).commit();
        StepsActivity activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.btnOption1).getVisibility());
        click(activity, R.id.btnNext);
        assertEquals("(6 × 2) + 3 = ?", text(activity, R.id.messageView));
        click(activity, R.id.btnBack);
        // The second Back, pressed at step 1, does not go below it.
        click(activity, R.id.btnBack);
        assertEquals("(5 × 1) + 2 = ?", text(activity, R.id.messageView));

        TableLayout graph = activity.findViewById(R.id.graphtable);
        // Graph row 2 holds the answer bar and stays empty until the last step.
        assertEquals(0, ((ViewGroup) graph.getChildAt(2)).getChildCount());
        click(activity, R.id.btnLast);
        assertEquals("", text(activity, R.id.messageView));
        assertEquals(View.GONE, activity.findViewById(R.id.messageButton).getVisibility());
        TableLayout table = activity.findViewById(R.id.maintable);
        // The last row ends with the answer 3 9/10, read without its slash.
        assertTrue(StartApp.text(table.getChildAt(table.getChildCount() - 1)).endsWith("= 3 9 10"));
        ViewGroup answerRow = (ViewGroup) graph.getChildAt(2);
        // The answer bar is built from the value 3.9.
        assertEquals(3.9, ((FractionBarView) answerRow.getChildAt(1)).fraction.toDouble(), 1e-9);
        click(activity, R.id.btnNext);
        // Next at the last step changes nothing.
        assertEquals("", text(activity, R.id.messageView));

        click(activity, R.id.btnFirst);
        assertEquals("(5 × 1) + 2 = ?", text(activity, R.id.messageView));
        // First returns to step 1 and empties the answer bar again.
        assertEquals(0, ((ViewGroup) graph.getChildAt(2)).getChildCount());
    }

    @Test
    public void wideGraphPlacesBarsFromZero() {
        // -50 + 1 makes the scale run from -50 to 1, 51 units, so zero sits 50/51 of the way
        // across.
        prefs().edit().putString("f0", "-50").putString("f1", "1").putString("op", "+").commit();
        StepsActivity activity = launch();
        TableLayout graph = activity.findViewById(R.id.graphtable);
        FractionBarView bar = (FractionBarView) ((ViewGroup) graph.getChildAt(1)).getChildAt(1);
        RectF[] drawn = new RectF[1];
        // This Canvas records the last drawRect(RectF, Paint) call instead of drawing; other
        // drawRect overloads are not caught.
        bar.draw(new Canvas() {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                drawn[0] = rect;
            }
        });
        // The bar's rectangle must start at zero's place, within one pixel.
        assertEquals(50f / 51 * bar.getWidth(), drawn[0].left, 1);
    }

    @Test
    public void whyShowsTheStepExplanation() throws Exception {
        StepsActivity activity = launch();
        // The message button opens a dialog with the current step's full description.
        click(activity, R.id.messageButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(currentStep(activity).description, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(currentStep(activity).description.startsWith("Convert first mixed number to fraction"));
    }

    @Test
    public void drawerSwitchesApplyAndAreSaved() {
        StepsActivity activity = launch();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The drawer's switches are the action views of nav_switch, for multiple choice, and
        // nav_audio, for sounds.
        CompoundButton choiceSwitch = (CompoundButton) nav.getMenu().findItem(R.id.nav_switch).getActionView();
        CompoundButton soundSwitch = (CompoundButton) nav.getMenu().findItem(R.id.nav_audio).getActionView();
        assertTrue(choiceSwitch.isChecked());
        assertFalse(soundSwitch.isChecked());

        // Toggling takes effect at once and is saved, as the relaunch below shows.
        choiceSwitch.setChecked(false);
        soundSwitch.setChecked(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnNext).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnOption2).getVisibility());

        activity = launch();
        nav = activity.findViewById(R.id.nav_view);
        assertFalse(((CompoundButton) nav.getMenu().findItem(R.id.nav_switch).getActionView()).isChecked());
        assertTrue(((CompoundButton) nav.getMenu().findItem(R.id.nav_audio).getActionView()).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLast).getVisibility());
    }

    @Test
    public void editingOpensKeyboardAndItsResultRebuildsSteps() {
        StepsActivity activity = launch();
        click(activity, R.id.buttonEdit);
        // The edit button starts KeyboardActivity for a result, passing the current problem as
        // extras.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(KeyboardActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("1 2/5", edit.getStringExtra("Fraction1"));
        assertEquals("2 3/6", edit.getStringExtra("Fraction2"));
        assertEquals("+", edit.getStringExtra("Operation"));

        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_keyboard, 0);
        // The drawer's keyboard item uses request code 1.
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        Intent result = new Intent().putExtra("Fraction1", "1/2").putExtra("Fraction2", "1/3").putExtra("Operation", "*");
        // A result shaped like KeyboardActivity's rebuilds the steps for 1/2 × 1/3.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, result);
        assertEquals("1 2 × 1 3", text(activity, R.id.maintextview));
        assertEquals("1 × 1 = ?", text(activity, R.id.messageView));
    }

    @Test
    public void drawerOpensClosesAndStartsItsIntents() {
        StepsActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        ViewGroup header = (ViewGroup) activity.findViewById(R.id.maintextview).getParent();
        // The first child of the header row opens the drawer.
        header.getChildAt(0).performClick();
        settle(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back closes an open drawer instead of finishing the activity.
        activity.onBackPressed();
        settle(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        NavigationView nav = activity.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_share, R.id.nav_rate, R.id.nav_more, R.id.nav_send};
        Intent[] started = new Intent[items.length];
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            // getNextStartedActivity takes each intent off the queue, so every item's intent is
            // read right after its action.
            started[i] = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_SEND, started[0].getAction());
        // The shared text ends with the app's package id.
        assertTrue(started[0].getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.dorlabex.fractionsstepbystep"));
        assertTrue(started[1].getDataString().endsWith("id=com.dorlabex.fractionsstepbystep"));
        // This item points to another package.
        assertTrue(started[2].getDataString().endsWith("id=com.dorlabex.mathstep_by_step"));
        // The mail ACTION_SEND with the subject is carried inside the started intent as
        // EXTRA_INTENT.
        Intent mail = started[3].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Fractions Step by Step feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        activity.onBackPressed();
        // With the drawer closed, Back finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reviewRunsOnFourthStartAfterFifteenDays() {
        // Starting from 3, the first launch only raises the count to 4; the review date is written
        // on the launch after that.
        prefs().edit().putInt("numberOfUsage", 3).commit();
        launch();
        assertNull(prefs().getString("lastReviewDate", null));
        assertEquals(4, prefs().getInt("numberOfUsage", 0));

        launch();
        // The review date is saved as today in MM/dd/yyyy form.
        String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
        assertEquals(today, prefs().getString("lastReviewDate", null));
    }

    @Test
    public void divisionByZeroShowsTheErrorMessage() {
        prefs().edit().putString("f0", "1/2").putString("f1", "0").putString("op", "/").commit();
        StepsActivity activity = launch();
        // 1 ÷ 0 yields a wrong answer, as StepBuilderTest shows, and the screen shows this message
        // at launch.
        assertEquals("Oops, an error has occurred.", text(activity, R.id.messageView));
    }
}
