/*
 * Shows a problem on two fractions, either an arithmetic operation or a comparison marked by the
 * operator "?", and walks the user through the solution steps that StepBuilder produces. The
 * operands and operation come from SharedPreferences when the activity is created, or from
 * KeyboardActivity's result. Either way, resetSteps rebuilds the step builder, the operand header,
 * the bar graph and the equation table. The field currentStep is the shared cursor that showStep,
 * the navigation and choice buttons, shuffleChoiceButtons and the "Why?" dialog all read. The
 * activity also runs the side drawer, a banner ad, answer sounds, analytics events and a periodic
 * in-app review prompt.
 */
package com.dorlabex.fractionsstepbystep;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class StepsActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Header strip that shows the operands and operator as entered; showOperands rebuilds it.
     */
    private LinearLayout mainTextLayout;
    /**
     * Holds one equation row for the original problem, plus one row per step that starts a new
     * row; showStep rebuilds it.
     */
    private TableLayout mainTable;
    /**
     * Bar-graph rows: the first operand, the second operand, then a last row that stays empty
     * until the answer is reached.
     */
    private TableLayout graphTable;
    private TextView messageView;
    private Button messageButton;
    /**
     * When true, the three answer buttons replace Back/Next/Last, and the user moves forward only
     * by choosing correctly. The value is kept in preferences under "multipleChoiceNav".
     */
    private boolean multipleChoiceNav;
    private boolean multipleChoiceAudio;
    private StepsProgressBar progressBar;
    private FirebaseAnalytics analytics;
    private MediaPlayer correctPlayer, wrongPlayer;
    private AdView adView;
    private Fraction fraction1, fraction2;
    private String operation;
    private StepBuilder stepBuilder;
    /**
     * One-based index of the step on screen; steps.size() + 1 means every step is done and the
     * final answer is shown.
     */
    private int currentStep = 1;
    /**
     * Launch counter read from and written back to preferences in onResume; also sent with the
     * review analytics event.
     */
    int usageCount;
    String lastReviewDate;

    /**
     * Builds one centered cell from HTML text, sized in sp. The negative vertical padding packs
     * the cells of a stacked fraction closer together.
     */
    static void addTextCell(Context context, String text, ViewGroup parent, int color, int sideMargin, int textSize) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        textView.setPadding(sideMargin, -3, sideMargin, -3);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // The border is drawn only when "<span" occurs after the first character, because indexOf
        // must be greater than 0; text that begins with "<span" gets no border.
        if (text.indexOf("<span") > 0) textView.setBackgroundResource(R.drawable.border);
        textView.setTextColor(color);
        textView.setText(Html.fromHtml(text));
        textView.setGravity(Gravity.CENTER);
        parent.addView(textView);
    }

    /**
     * Asks the Play review manager for review info and, if that request succeeds, launches the
     * review flow. Once the flow task completes, it logs an event and saves today's date as
     * lastReviewDate, whether or not that task succeeded. onResume then waits 15 days from that
     * date before asking again.
     */
    private void requestReview()
    {
        final ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>()
        {
            @Override
            public void onComplete(Task<ReviewInfo> task) {

                if(task.isSuccessful())
                {
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(StepsActivity.this, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>()
                    {
                        @Override
                        public void onComplete(Task<Void> task)
                        {
                            Bundle params = new Bundle();
                            params.putInt("number of usage", usageCount);
                            params.putString("last review date", lastReviewDate);
                            if (analytics != null)
                                analytics.logEvent("review_completed", params);

                            // The MM/dd/yyyy pattern must match the one onResume uses to parse
                            // this value.
                            SharedPreferences.Editor editor = getSharedPreferences("UserInfo", MODE_PRIVATE).edit();
                            editor.putString("lastReviewDate", new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime()));
                            editor.apply();
                        }
                    });
                }
            }
        });
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner; for example, 1080 px at
     * density 3 gives a 360 dp ad width.
     */
    private AdSize getAdSize() {
        // Use the screen width in dp as the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Expects adView to exist already; onCreate creates it and adds it to its container before
     * calling this.
     */
    private void loadAd() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Get the adaptive ad size.
        AdSize adSize = getAdSize();

        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad.
        adView.loadAd(adRequest);
    }


    /**
     * Renders a DisplayFraction as a nested table: an optional blue whole part, then a column
     * holding the numerator, a drawn line and the denominator. Operands and equation cells follow
     * different rules for hiding zeros. For example, the operand "1 2/5" gives a blue 1 next to 2
     * over 5 with a margin of 15, while "0 3/4" omits the whole part and widens the margin to 35.
     */
    static void addFractionView(Context context, DisplayFraction fraction, ViewGroup parent, boolean isOperand) {
        TableLayout table = new TableLayout(context);
        parent.addView(table);
        TableRow row = new TableRow(context);
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        table.addView(row);
        int sideMargin = 15;

        if (isOperand) {
            // For an operand, a whole part of "0" is hidden and the wider margin makes up for the
            // missing cell.
            if (!fraction.whole.equals("0"))
                addTextCell(context, fraction.whole, row, Color.BLUE, 0, 34);
            else
                sideMargin = 35;
            // An operand with no fraction part shows only its whole part, or a single "0" when the
            // whole part is also "0".
            if (fraction.numerator.equals("0") && fraction.denominator.equals("0")) {
                if (fraction.whole.equals("0")) addTextCell(context, "0", row, Color.BLUE, 0, 34);
                return;
            }
        } else {
            // In equation rows the whole part is shown when it is not "0", or when both whole and
            // numerator are "0", so a zero result still shows "0". A numerator of "0" then ends
            // the method, so no empty fraction is drawn.
            if (!fraction.whole.equals("0") || fraction.whole.equals("0") && fraction.numerator.equals("0"))
                addTextCell(context, fraction.whole, row, Color.BLUE, 0, 34);
            else
                sideMargin = 35;
            if (fraction.numerator.equals("0")) return;
        }
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        row.addView(column);
        // A "0" here is shown as an empty cell. This can only happen for operands, because the
        // other branch has already returned.
        addTextCell(context, fraction.numerator.equals("0") ? "" : fraction.numerator, column, Color.BLACK, sideMargin, 18);
        TextView line = new TextView(context);
        // A 3-pixel-high bar whose width matches the parent, so the fraction line spans the wider
        // of the numerator and denominator.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 3);
        lp.setMargins(0, 3, 0, 3);
        line.setLayoutParams(lp);
        line.setBackgroundColor(Color.BLACK);
        column.addView(line);
        addTextCell(context, fraction.denominator.equals("0") ? "" : fraction.denominator, column, Color.BLACK, sideMargin, 18);
    }

    /**
     * Each menu item starts its own intent. The drawer closes after every item, including ones not
     * matched here, and the event is always reported as handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_keyboard) {
            Intent intent = new Intent(this, KeyboardActivity.class);
            intent.putExtra("Fraction1", fraction1.toString());
            intent.putExtra("Fraction2", fraction2.toString());
            intent.putExtra("Operation", operation);
            // Request code 1 is the one onActivityResult checks before it takes the edited
            // operands.
            startActivityForResult(intent, 1);

            Bundle params = new Bundle();
            params.putString("opened_from", "side_bar");
            if (analytics != null)
                analytics.logEvent("keyboard_opened", params);

        } else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.dorlabex.fractionsstepbystep");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

        } else if (id == R.id.nav_rate) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dorlabex.fractionsstepbystep"));
            startActivity(i);
        } else if (id == R.id.nav_more) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dorlabex.mathstep_by_step"));
            startActivity(i);

        } else if (id == R.id.nav_send) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            send.putExtra(Intent.EXTRA_SUBJECT, "Fractions Step by Step feedback");
            startActivity(Intent.createChooser(send, "Send Email"));

        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Back stops at step 1. Next and Last can reach steps.size() + 1, the finished state. The
     * field is changed before showStep runs because showStep reads currentStep as well as its
     * argument. First also reshuffles because setNavButtonsVisible never hides btnFirst, so it
     * stays usable in multiple-choice mode.
     */
    public void OnNavButtonClicked(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                if (currentStep > 1) showStep(--currentStep);
                break;
            case R.id.btnNext:
                if (currentStep <= stepBuilder.steps.size()) showStep(++currentStep);
                break;
            case R.id.btnFirst:
                if (currentStep > 1) {
                    currentStep = 1;
                    showStep(currentStep);
                    shuffleChoiceButtons();
                }
                break;
            case R.id.btnLast:
                if (currentStep <= stepBuilder.steps.size()) {
                    currentStep = stepBuilder.steps.size() + 1;
                    showStep(currentStep);
                }
                break;
            case R.id.btnOption1:
            case R.id.btnOption2:
            case R.id.btnOption3:
                // Answers are checked only while a step is pending; in the finished state the
                // buttons show the same placeholder and do nothing.
                if (currentStep <= stepBuilder.steps.size()) {
                    SolutionStep step = stepBuilder.steps.get(currentStep - 1);
                    Button button = (Button) view;
                    long choice = 0;
                    // On the last step of a comparison the buttons show symbols, so parseChoice
                    // turns them back into 1, -1 or 0. Every other step parses the button text as
                    // a number.
                    if (currentStep == stepBuilder.steps.size() && operation.equals("?"))
                        choice = parseChoice(button.getText().toString());
                    else {
                        try {
                            choice = Long.parseLong(button.getText().toString());
                        } catch (NumberFormatException e) {
                            Bundle params = new Bundle();
                            params.putString("button_text", button.getText().toString());
                            params.putString("f0", fraction1.toString());
                            params.putString("f1", fraction2.toString());
                            params.putString("operation", operation);
                            if (analytics != null)
                                analytics.logEvent("parse_choice_ex", params);
                        }
                    }
                    // A correct pick moves forward and reshuffles for the next step. A wrong pick
                    // leaves the step unchanged and flashes the message area from transparent to
                    // red and back.
                    if (choice == step.result) {
                        showStep(++currentStep);
                        shuffleChoiceButtons();
                        if (multipleChoiceAudio && correctPlayer != null)
                            correctPlayer.start();
                    } else {
                        ObjectAnimator.ofObject(messageView, "backgroundColor", new ArgbEvaluator(), Color.TRANSPARENT, Color.RED, Color.TRANSPARENT).start();
                        if (multipleChoiceAudio && wrongPlayer != null)
                            wrongPlayer.start();
                    }
                }
                break;
        }
    }

    /**
     * Works only while a step is pending. The analytics event carries the description up to its
     * first colon, and only when the colon is not the first character.
     */
    public void OnWhyButtonClicked(View view) {
        if (currentStep - 1 >= 0 && currentStep - 1 < stepBuilder.steps.size()) {
            SolutionStep step = stepBuilder.steps.get(currentStep - 1);
            if (step != null) {
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle("Why?");
                dialog.setMessage(step.description);
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();

                Bundle params = new Bundle();
                int pos = step.description.indexOf(":");
                if (pos > 0) params.putString("desc", step.description.substring(0, pos));
                if (analytics != null)
                    analytics.logEvent("show_why", params);

            }
        }
    }

    /**
     * Shuffles before showing the choice buttons so they carry the current step's options, not
     * whatever they showed before.
     */
    protected void updateChoiceVisibility() {
        if (multipleChoiceNav) {
            shuffleChoiceButtons();
            setNavButtonsVisible(false);
            setChoiceButtonsVisible(true);
        } else {
            setNavButtonsVisible(true);
            setChoiceButtonsVisible(false);
        }

        Bundle params = new Bundle();
        params.putString("visible", multipleChoiceNav ? "ture" : "false");
        if (analytics != null)
            analytics.logEvent("show_choice_buttons", params);
    }

    /**
     * Replaces the graph's last row with the answer bar once the user reaches the finished state,
     * or with a fresh empty row otherwise. It relies on rebuildGraph having already added the
     * rows, which resetSteps does before showStep. Comparisons skip this update.
     */
    protected void addCurrentStepRow() {
        if (stepBuilder.operator.equals("?")) return;
        graphTable.removeViewAt(graphTable.getChildCount() - 1);
        double[] values = new double[]{stepBuilder.fractions[0].toDouble(), stepBuilder.fractions[1].toDouble(), stepBuilder.getLastAnswer().toDouble()};
        // The scale starts at the floor of the smallest value but never above 0, and ends at the
        // ceiling of the largest. For example, values 1.4, 2.5 and 3.9 give 0 to 4, and -0.5 gives
        // a minimum of -1.
        int min = (int) Math.floor(minOf(values));
        if (min >= 0) min = 0;
        int max = (int) Math.ceil(maxOf(values));
        addGraphRow(currentStep == stepBuilder.steps.size() + 1 ? stepBuilder.getLastAnswer() : null, "", Color.rgb(255, 165, 0), min, max);
    }

    /**
     * A null fraction adds an empty row of the same minimum height, which acts as a slot to be
     * filled later. Otherwise the row is a min label, a bar and a max label weighted
     * 0.15/0.7/0.15, with the sign parsed as HTML after the max value.
     */
    protected void addGraphRow(Fraction fraction, String sign, int color, int min, int max) {
        TableRow row = new TableRow(this);
        row.setMinimumHeight(85);
        graphTable.addView(row);
        if (fraction != null) {
            TextView minTextView = new TextView(this);
            minTextView.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 0.15f));
            minTextView.setText(String.valueOf(min));
            minTextView.setGravity(Gravity.RIGHT);
            row.addView(minTextView);
            FractionBarView bar = new FractionBarView(this, fraction, color, min, max);
            LayoutParams lp = new LayoutParams(0, 70, 0.7f);
            lp.setMargins(5, 0, 5, 0);
            bar.setLayoutParams(lp);
            row.addView(bar);
            TextView maxTextView = new TextView(this);
            maxTextView.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 0.15f));
            maxTextView.setGravity(Gravity.LEFT);
            maxTextView.setText(Html.fromHtml(max + "  " + sign));
            row.addView(maxTextView);
        }
    }

    /**
     * Rebuilds the whole graph: first operand in red with the operator sign, second in blue with
     * "=", then an empty orange slot. All rows share one min/max scale computed from both operands
     * and the final answer.
     */
    protected void rebuildGraph() {
        graphTable.removeAllViews();
        double[] values = new double[]{stepBuilder.fractions[0].toDouble(), stepBuilder.fractions[1].toDouble(), stepBuilder.getLastAnswer().toDouble()};
        int min = (int) Math.floor(minOf(values));
        if (min >= 0) min = 0;
        int max = (int) Math.ceil(maxOf(values));
        addGraphRow(stepBuilder.fractions[0], StepBuilder.operatorEntity(stepBuilder.operator), Color.RED, min, max);
        addGraphRow(stepBuilder.fractions[1], "=", Color.BLUE, min, max);
        addGraphRow(null, "", Color.rgb(255, 165, 0), min, max);
    }

    /**
     * Lays out a row as first fraction, operator, second fraction, "=" and answer. Empty cells
     * stand in for "=" and the answer when there is none, so every row has the same number of
     * cells.
     */
    protected void addEquationRow(DisplayFraction fraction1, DisplayFraction fraction2, DisplayFraction lastAnswer) {
        TableRow row = new TableRow(this);
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        mainTable.addView(row);
        addFractionView(this, fraction1, row, false);
        String operatorEntity = StepBuilder.operatorEntity(stepBuilder.operator);
        // For a comparison in the finished state, the operator cell shows the symbol for the last
        // step's result, for example "<" for -1. For division, any row that has an answer shows
        // multiplication instead.
        if (currentStep > stepBuilder.steps.size() && stepBuilder.operator.equals("?"))
            operatorEntity = valueToSymbol(stepBuilder.steps.get(stepBuilder.steps.size() - 1).result);
        else if (stepBuilder.operator.equals("/") && lastAnswer != null)
            operatorEntity = StepBuilder.operatorEntity("*");
        addTextCell(this, operatorEntity, row, Color.BLUE, 20, 18);
        addFractionView(this, fraction2, row, false);
        if (stepBuilder.operator.equals("?"))
            addTextCell(this, "", row, Color.BLUE, 20, 18);
        else
            addTextCell(this, "=", row, Color.BLUE, 20, 18);
        if (lastAnswer == null || stepBuilder.operator.equals("?"))
            addTextCell(this, "", row, Color.BLACK, 20, 18);
        else
            addFractionView(this, lastAnswer, row, false);
    }

    /**
     * Expects at least one element; an empty array throws on values[0].
     */
    protected double maxOf(double[] values) {
        double max = values[0];
        for (int i = 1; i < values.length; i++) {
            if (values[i] > max) max = values[i];
        }
        return max;
    }

    /**
     * Same precondition as maxOf.
     */
    protected double minOf(double[] values) {
        double min = values[0];
        for (int i = 1; i < values.length; i++) {
            if (values[i] < min) min = values[i];
        }
        return min;
    }

    /**
     * Reverses valueToSymbol for ">" and "<"; any other text, "=" included, maps to 0.
     */
    protected long parseChoice(String entity) {
        if (entity.equals(">")) return 1;
        if (entity.equals("<")) return -1;
        return 0;
    }

    /**
     * The order matters here. The graph must exist before showStep, because addCurrentStepRow
     * removes its last row. updateChoiceVisibility must run after currentStep is reset so it
     * shuffles step 1's options. The error message is set last, so it replaces the step text that
     * showStep wrote.
     */
    protected void resetSteps() {
        Fraction[] fractions = new Fraction[]{fraction1, fraction2};
        stepBuilder = new StepBuilder(fractions, operation);
        currentStep = 1;
        showOperands();
        rebuildGraph();
        showStep(currentStep);
        updateChoiceVisibility();
        progressBar.setSegmentCount(stepBuilder.steps.size());
        if (stepBuilder.isAnswerWrong()) {
            messageView.setBackgroundColor(Color.RED);
            messageView.setText("Oops, an error has occurred.");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the keyboard (request code 1) replaces the operands; it
        // reads the same extra keys the intent sent.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            fraction1 = new Fraction(data.getStringExtra("Fraction1"));
            fraction2 = new Fraction(data.getStringExtra("Fraction2"));
            operation = data.getStringExtra("Operation");
            resetSteps();
        }
    }

    public void onMenuOpen(View view) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
    }

    /**
     * Opens the same editor as the drawer's keyboard item but logs a different origin.
     */
    public void onEditEquation(View view) {
        Intent intent = new Intent(this, KeyboardActivity.class);
        intent.putExtra("Fraction1", fraction1.toString());
        intent.putExtra("Fraction2", fraction2.toString());
        intent.putExtra("Operation", operation);
        startActivityForResult(intent, 1);

        Bundle params = new Bundle();
        params.putString("opened_from", "edit_button");
        if (analytics != null)
            analytics.logEvent("keyboard_opened", params);

    }

    // Maps a comparison result (1, -1, 0) to its symbol.
    protected String valueToSymbol(long value) {
        if (value == 1) return ">";
        if (value == -1) return "<";
        return "=";
    }

    /**
     * Fills the three buttons with the step's result, resultPlus and resultMinus, then applies one
     * of three rotations. Each rotation keeps the cyclic order and puts the correct value on a
     * different button; for example, selector 2 puts it on button 2. Outside the pending steps all
     * three show the same placeholder.
     */
    protected void shuffleChoiceButtons() {
        SolutionStep step;
        String text1 = "";
        String text2 = "";
        String text3 = "";

        if (currentStep - 1 >= 0 && currentStep - 1 < stepBuilder.steps.size()) {
            step = stepBuilder.steps.get(currentStep - 1);

            text1 = String.valueOf(step.result);
            text2 = String.valueOf(step.resultPlus);
            text3 = String.valueOf(step.resultMinus);
            // Only the last step of a comparison uses symbols instead of numbers.
            if (currentStep - 1 == stepBuilder.steps.size() - 1 && operation.equals("?")) {
                text1 = valueToSymbol(step.result);
                text2 = valueToSymbol(step.resultPlus);
                text3 = valueToSymbol(step.resultMinus);
            }
        } else {
            text1 = "☺";
            text2 = "☺";
            text3 = "☺";
        }

        Button button1 = findViewById(R.id.btnOption1);
        Button button2 = findViewById(R.id.btnOption2);
        Button button3 = findViewById(R.id.btnOption3);
        Random rand = new Random();
        int selector = rand.nextInt(3) + 1;
        switch (selector) {
            case 1:
                button1.setText(text1);
                button2.setText(text2);
                button3.setText(text3);
                break;
            case 2:
                button1.setText(text3);
                button2.setText(text1);
                button3.setText(text2);
                break;
            case 3:
                button1.setText(text2);
                button2.setText(text3);
                button3.setText(text1);
                break;
        }
        // Grows the button text from 0 to 18 so a new set of options is visibly different from the
        // last one.
        ObjectAnimator.ofFloat(button1, "TextSize", 0, 18).start();
        ObjectAnimator.ofFloat(button2, "TextSize", 0, 18).start();
        ObjectAnimator.ofFloat(button3, "TextSize", 0, 18).start();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be looked up before resetSteps, which draws into them.
        setContentView(R.layout.activity_steps);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        mainTextLayout = findViewById(R.id.maintextview);
        mainTable = findViewById(R.id.maintable);
        graphTable = findViewById(R.id.graphtable);
        messageView = findViewById(R.id.messageView);
        messageButton = findViewById(R.id.messageButton);
        progressBar = findViewById(R.id.progressbar);

        SharedPreferences prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
        multipleChoiceAudio = prefs.getBoolean("multipleChoiceAudio", false);
        multipleChoiceNav = prefs.getBoolean("multipleChoiceNav", true);
        // Default problem used when nothing has been saved: 1 2/5 + 2 3/6.
        fraction1 = new Fraction(prefs.getString("f0", "1 2/5"));
        fraction2 = new Fraction(prefs.getString("f1", "2 3/6"));
        operation = prefs.getString("op", "+");
        // analytics is still null at this point, so the events from this first reset are skipped
        // by the null checks.
        resetSteps();

        // The drawer's switch menu items use CompoundButton action views; each one starts from the
        // stored value and writes changes back at once.
        CompoundButton switchView = (CompoundButton) navigationView.getMenu().findItem(R.id.nav_switch).getActionView();
        switchView.setChecked(multipleChoiceNav);
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                multipleChoiceNav = isChecked;
                updateChoiceVisibility();

                SharedPreferences.Editor editor = getSharedPreferences("UserInfo", MODE_PRIVATE).edit();
                editor.putBoolean("multipleChoiceNav", multipleChoiceNav);
                // commit writes synchronously, unlike the apply calls used elsewhere.
                editor.commit();
            }
        });

        CompoundButton soundSwitch = (CompoundButton) navigationView.getMenu().findItem(R.id.nav_audio).getActionView();
        soundSwitch.setChecked(multipleChoiceAudio);
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                multipleChoiceAudio = isChecked;
                SharedPreferences.Editor editor = getSharedPreferences("UserInfo", MODE_PRIVATE).edit();
                editor.putBoolean("multipleChoiceAudio", multipleChoiceAudio);
                editor.commit();

                Bundle params = new Bundle();
                params.putString("on", multipleChoiceAudio ? "ture" : "false");
                if (analytics != null)
                    analytics.logEvent("turn_audio_buttons", params);

            }
        });

        FrameLayout adContainerView = findViewById(R.id.adView);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainerView.addView(adView);
        loadAd();

        analytics = FirebaseAnalytics.getInstance(this);

        // Each sound is loaded from the asset's file descriptor using its start offset and length.
        // An IOException is ignored, and playback checks each player for null before starting it.
        try {
            AssetFileDescriptor afd;
            afd = getAssets().openFd("correctsound.mp3");
            correctPlayer = new MediaPlayer();
            correctPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            correctPlayer.prepare();

            afd = getAssets().openFd("wrongsound.mp3");
            wrongPlayer = new MediaPlayer();
            wrongPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            wrongPlayer.prepare();

        } catch (IOException e) {
        }

        ImageButton editEquation = findViewById(R.id.buttonEdit);
        // Pulses the edit button to 1.4 times its size and back, 750 ms each way. With 15 repeats
        // that is 16 passes, about 12 seconds.
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(editEquation,
                PropertyValuesHolder.ofFloat("scaleX", 1.4f),
                PropertyValuesHolder.ofFloat("scaleY", 1.4f));
        pulse.setDuration(750);
        pulse.setRepeatCount(15);
        pulse.setRepeatMode(ObjectAnimator.REVERSE);

        pulse.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.steps, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing for nStep outside 1..steps.size() + 1. Progress and the prompt come from the
     * field currentStep, while nStep decides how many rows are drawn, so callers keep the two
     * equal. The table is rebuilt from the original problem plus steps 0..nStep-1. Only the newest
     * step has its highlighted part replaced by the step's expression; for example, f1n puts the
     * expression in the first fraction's numerator.
     */
    protected void showStep(int nStep) {
        if (nStep < 1 || nStep > stepBuilder.steps.size() + 1) return;
        progressBar.setProgress(currentStep - 1);
        if (currentStep - 1 < stepBuilder.steps.size()) {
            messageButton.setVisibility(View.VISIBLE);
            SolutionStep step = stepBuilder.steps.get(currentStep - 1);
            if (step != null) {
                messageView.setText(Html.fromHtml(step.expression + " <span style='color:red'>=</span> ?"));
                ObjectAnimator.ofFloat(messageView, "TextSize", 0, 16).start();
            }
        } else {
            messageView.setText("");
            messageButton.setVisibility(View.GONE);
        }

        mainTable.removeAllViews();
        addCurrentStepRow();
        addEquationRow(new DisplayFraction(stepBuilder.fractions[0]), new DisplayFraction(stepBuilder.fractions[1]), null);
        for (int i = 0; i < nStep; i++) {
            // In the finished state nStep is steps.size() + 1, so this skips the extra index; that
            // also means no step gets highlighted.
            if (i >= stepBuilder.steps.size()) continue;
            SolutionStep step = stepBuilder.steps.get(i);
            DisplayFraction fraction0 = new DisplayFraction(step.fractions[0]);
            DisplayFraction fraction1 = new DisplayFraction(step.fractions[1]);
            DisplayFraction fraction2 = step.fractions[2] == null ? null : new DisplayFraction(step.fractions[2]);
            if (i == nStep - 1 && step.highlight != null) {
                switch (step.highlight) {
                    case f1n:
                        fraction0.numerator = step.expression;
                        break;
                    case f1d:
                        fraction0.denominator = step.expression;
                        break;
                    case f2n:
                        fraction1.numerator = step.expression;
                        break;
                    case f2d:
                        fraction1.denominator = step.expression;
                        break;
                    case an:
                        fraction2.numerator = step.expression;
                        break;
                    case ad:
                        fraction2.denominator = step.expression;
                        break;
                    case aw:
                        fraction2.whole = step.expression;
                        break;
                }
            }
            // A step that does not start a new row replaces the previous row.
            if (!step.isHighlighted) mainTable.removeViewAt(mainTable.getChildCount() - 1);
            addEquationRow(fraction0, fraction1, fraction2);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases both players; either may be null if its asset failed to load.
        super.onDestroy();
        if (correctPlayer != null) correctPlayer.release();
        if (wrongPlayer != null) wrongPlayer.release();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, including after KeyboardActivity, so the counter
        // tracks resumes rather than launches.
        super.onResume();

        SharedPreferences prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);

        try {
            lastReviewDate = prefs.getString("lastReviewDate", "01/01/2000");
            Date date = new SimpleDateFormat("MM/dd/yyyy").parse(lastReviewDate);

            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DATE, 15);// 15 days from last review
            Date afterDate = c.getTime();
            Date today = Calendar.getInstance().getTime();

            usageCount = prefs.getInt("numberOfUsage", 1);
            // A review is requested only when the stored count is a multiple of 4 and more than 15
            // days have passed since the last review. For example, a stored 8 qualifies if the
            // date is due, and 9 is then saved.
            if (usageCount % 4 == 0 && today.after(afterDate))
                requestReview();
        } catch (Exception e) {
        }

        SharedPreferences.Editor editor = getSharedPreferences("UserInfo", MODE_PRIVATE).edit();
        editor.putInt("numberOfUsage", ++usageCount);
        editor.apply();
    }

    /**
     * Rebuilds the header from the current fields. Each part is added only when it is not null.
     */
    protected void showOperands() {
        mainTextLayout.removeAllViews();
        if (fraction1 != null)
            addFractionView(this, new DisplayFraction(fraction1), mainTextLayout, true);
        if (operation != null) {
            String symbol = operation;
            // A bracketed operation uses only its second character as the symbol; for example,
            // "[+]" becomes "+".
            if (operation.indexOf("[") >= 0 && operation.indexOf("]") > 0)
                symbol = operation.substring(1, 2);
            addTextCell(this, StepBuilder.operatorEntity(symbol), mainTextLayout, Color.BLUE, 20, 18);

        }
        if (fraction2 != null)
            addFractionView(this, new DisplayFraction(fraction2), mainTextLayout, true);
    }

    /**
     * btnFirst is not listed, so it stays visible in both modes.
     */
    protected void setNavButtonsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        findViewById(R.id.btnBack).setVisibility(visibility);
        findViewById(R.id.btnNext).setVisibility(visibility);
        findViewById(R.id.btnLast).setVisibility(visibility);
    }

    /**
     * Counterpart of setNavButtonsVisible; updateChoiceVisibility always sets the two groups to
     * opposite states.
     */
    protected void setChoiceButtonsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        findViewById(R.id.btnOption1).setVisibility(visibility);
        findViewById(R.id.btnOption2).setVisibility(visibility);
        findViewById(R.id.btnOption3).setVisibility(visibility);
    }

}
