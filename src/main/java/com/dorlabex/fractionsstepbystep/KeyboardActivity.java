/*
 * Lets the user build a two-fraction expression on an on-screen keypad, shows it, and hands it
 * back to the calling activity as its result. The expressionText string is the only state kept
 * between clicks. Each click first parses it into firstFraction, operator and secondFraction, then
 * changes those fields, rebuilds the text with buildExpressionText and redraws with updateDisplay.
 * On a valid equals or menu press the expression goes into the result intent and into shared
 * preferences. The activity then finishes, either at once or after an interstitial ad closes; a
 * banner ad and the interstitial are requested in onCreate.
 */
package com.dorlabex.fractionsstepbystep;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class KeyboardActivity extends AppCompatActivity 
{
    /**
     * Container that updateDisplay empties and refills on every redraw; the C key empties it
     * directly.
     */
    private LinearLayout displayLayout;
    /**
     * Expression in the form <fraction>[<op>]<fraction>. The three fields below are rebuilt from
     * it at the start of each click, so a change to them lasts only once buildExpressionText
     * writes it back here.
     */
    private String expressionText;
    private Fraction firstFraction,
        secondFraction;
    /**
     * After parseExpression this is one character such as "+". An operator key sets the bracketed
     * form "[+]", and the random key sets a bare symbol; buildExpressionText and updateDisplay
     * accept both forms.
     */
    private String operator;

    private AdView bannerAd;
    /**
     * Null until a load succeeds, and null again after the ad is dismissed or fails to show;
     * showInterstitialOrFinish checks it to choose between showing the ad and finishing.
     */
    private InterstitialAd interstitialAd;

    /**
     * Turns the screen width from pixels into density-independent units for an adaptive banner,
     * truncating the result: 1080 px at density 2.75 gives 392.
     */
    private AdSize getBannerAdSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);
    }

    private void loadBannerAd()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getBannerAdSize();
        // The size must be set before loadAd, and the ad unit id was set in onCreate before this
        // runs.
        bannerAd.setAdSize(adSize);
        bannerAd.loadAd(adRequest);
    }

    /**
     * When an ad is held, finish is not called here; the content callback registered in
     * onInterstitialReady calls it after the ad is dismissed or fails to show.
     */
    private void showInterstitialOrFinish()
    {
        if (this.interstitialAd != null) {
            this.interstitialAd.show(this);
        } else {
            finish();
        }
    }
    
    /**
     * Inverse of parseExpression: null parts are left out, so all-null fields give an empty
     * string. A bare "+" and a bracketed "[+]" both end up as "[+]" in the text.
     */
    protected String buildExpressionText()
    {
        String result = "";
        if (firstFraction != null)
            result += firstFraction.toString();
        if (operator != null)
        {
            // A bare operator symbol is wrapped in brackets
            if (operator.length() == 1)
                result += "[" + operator + "]";
            else
                result += operator;
        }
        if (secondFraction != null)
            result += secondFraction.toString();
        return result;
    }

    /**
     * Requests one interstitial for the ad unit in the string resources; the callbacks run later
     * and only store or clear the field.
     */
    public void loadInterstitialAd()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Leaving the field null makes showInterstitialOrFinish finish at once.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                onInterstitialReady(interstitialAd);
            }
            
            // Stores the ad and makes both dismissal and failure to show clear the field and
            // finish. A result set earlier with setResult is still delivered on either path.
            public void onInterstitialReady(InterstitialAd interstitialAd)
            {
                KeyboardActivity.this.interstitialAd = interstitialAd;
                KeyboardActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        KeyboardActivity.this.interstitialAd = null;
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        KeyboardActivity.this.interstitialAd = null;
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Resets all three fields first, so an empty text leaves them all null. Text without '[' is
     * read entirely as the first fraction.
     */
    protected void parseExpression()
    {
        firstFraction = null;
        secondFraction = null;
        operator = null;
        String fraction1,
            fraction2;
        // Expression text has the form <fraction>[<op>]<fraction>
        int loc = expressionText.indexOf('[');
        if (loc > -1)
        {
            fraction1 = expressionText.substring(0,loc).trim();
            // Skips "[", the one-character operator and "]". With "A[+]B", loc is 1, the operator
            // is "+" and fraction2 starts at index 4. Longer operators would be cut.
            fraction2 = expressionText.substring(loc + 3).trim();
            firstFraction = new Fraction(fraction1);
            // Text that ends right after the operator, such as "X[+]", gives an empty fraction2;
            // secondFraction stays null, and the next digit key creates it.
            if (fraction2.length() > 0)
                secondFraction = new Fraction(fraction2);
            // Keeps only the single character after '['.
            operator = expressionText.substring(loc + 1, loc + 2);
        }
        else if (expressionText.length() > 0)
            firstFraction = new Fraction(expressionText);
    }

    /**
     * Returns 0 for null, empty, non-numeric or out-of-range text. Appending digits past
     * 2147483647 therefore resets a field to 0, and a lone "-" also gives 0.
     */
    protected int parseIntOrZero(String value)
    {
        int number;
        
        try 
        {
            number = Integer.parseInt(value);
        }
        catch (NumberFormatException ex)
        {
            number = 0;
        }
        return number;
    }
    
    /**
     * Redraws from the fields alone: the first fraction, then the operator, then the second
     * fraction, each part only when it is non-null.
     */
    protected void updateDisplay()
    {
        displayLayout.removeAllViews();
        if (firstFraction != null)
        {
            DisplayFraction firstDisplay = new DisplayFraction(firstFraction);
            StepsActivity.addFractionView(this, firstDisplay, displayLayout, true);
        }
        if (operator != null)
        {
            String symbol = operator;
            // Strips the brackets from a value such as "[*]" to leave "*"; a one-character
            // operator passes through unchanged.
            if ((operator.indexOf("[") >= 0) && (operator.indexOf("]") > 0))
                symbol = operator.substring(1, 2);
            StepsActivity.addTextCell(this, StepBuilder.operatorEntity(symbol), displayLayout, Color.BLUE, 20, 18);
        }
        if (secondFraction != null)
        {
            DisplayFraction secondDisplay = new DisplayFraction(secondFraction);
            StepsActivity.addFractionView(this, secondDisplay, displayLayout, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard);
        getSupportActionBar().hide();
        Intent intent = getIntent();
        // The three extras are joined in the same format that parseExpression reads.
        expressionText = intent.getStringExtra("Fraction1");
        expressionText += "[" + intent.getStringExtra("Operation") + "]";
        expressionText += intent.getStringExtra("Fraction2");
        displayLayout = findViewById(R.id.maintextview);
        // Parsing before the first draw makes the incoming expression visible at once.
        parseExpression();
        updateDisplay();
        FrameLayout adContainer = findViewById(R.id.adView);
        // The banner is created in code and placed in the layout's container; its ad unit must be
        // set before loadBannerAd requests an ad.
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getString(R.string.banner_ad_unit_id_keyboard));
        adContainer.addView(bannerAd);
        loadBannerAd();
        loadInterstitialAd();
    }
            
    /**
     * Shared click handler for every keypad button; the view id selects the action.
     */
    public void onKeyboardClick(View view)
    {
        String option = null;
        int id = view.getId();
        // The labels of these four buttons are not used, so option stays null for them. A view
        // that is not a Button also leaves option null, and parseIntOrZero then turns it into 0.
        if ((id != R.id.buttonBn) && (id != R.id.buttonBd) && (id != R.id.buttonMenu) && (id != R.id.buttonRandom))
        {
            try
            {
                Button button = (Button) view;
                option = button.getText().toString();
            } 
            catch (ClassCastException ex)
            {}
        }
        // Re-derives the fields from the saved text, so this click edits what the last click
        // built.
        parseExpression();
        // Digit buttons end in w (whole), n (numerator) or d (denominator)
        switch (id) 
        {
            case R.id.button0w:
            case R.id.button1w:
            case R.id.button2w:
            case R.id.button3w:
            case R.id.button4w:
            case R.id.button5w:
            case R.id.button6w:
            case R.id.button7w:
            case R.id.button8w:
            case R.id.button9w:
                // The digit goes to the second fraction if it exists, otherwise to the first
                // fraction while no operator is set. A field at 0 is replaced by the digit;
                // otherwise the digit is appended: whole 1 then 2 gives 12, and whole -5 then 3
                // gives -53. After an operator, a new second fraction is made holding only this
                // digit.
                int digit = parseIntOrZero(option);
                if (secondFraction != null)
                {
                    if (secondFraction.whole == 0)
                        secondFraction.whole = parseIntOrZero(option);
                    else
                        secondFraction.whole = parseIntOrZero(String.valueOf(secondFraction.whole) + option);
                }
                else if ((firstFraction != null) && (operator == null))
                {
                    if (firstFraction.whole == 0)
                        firstFraction.whole = parseIntOrZero(option);
                    else
                        firstFraction.whole = parseIntOrZero(String.valueOf(firstFraction.whole) + option);
                }
                else if ((secondFraction == null) && (firstFraction != null))
                    secondFraction = new Fraction(digit,0,0);
                else if (firstFraction == null)
                    firstFraction = new Fraction(digit,0,0);
                break;
            case R.id.button0n:
            case R.id.button1n:
            case R.id.button2n:
            case R.id.button3n:
            case R.id.button4n:
            case R.id.button5n:
            case R.id.button6n:
            case R.id.button7n:
            case R.id.button8n:
            case R.id.button9n:
                // Same targeting and appending rule as the whole-number keys, applied to the
                // numerator.
                digit = parseIntOrZero(option);
                if (secondFraction != null)
                {
                    if (secondFraction.numerator == 0)
                        secondFraction.numerator = parseIntOrZero(option);
                    else
                        secondFraction.numerator = parseIntOrZero(String.valueOf(secondFraction.numerator) + option);
                }
                else if ((firstFraction != null) && (operator == null))
                {
                    if (firstFraction.numerator == 0)
                        firstFraction.numerator = parseIntOrZero(option);
                    else
                        firstFraction.numerator = parseIntOrZero(String.valueOf(firstFraction.numerator) + option);
                }
                else if ((secondFraction == null) && (firstFraction != null))
                    secondFraction = new Fraction(0,digit,0);
                else if (firstFraction == null)
                    firstFraction = new Fraction(0,digit,0);
                break;
            case R.id.button0d:
            case R.id.button1d:
            case R.id.button2d:
            case R.id.button3d:
            case R.id.button4d:
            case R.id.button5d:
            case R.id.button6d:
            case R.id.button7d:
            case R.id.button8d:
            case R.id.button9d:
                // Same targeting and appending rule, applied to the denominator.
                digit = parseIntOrZero(option);
                if (secondFraction != null)
                {
                    if (secondFraction.denominator == 0)
                        secondFraction.denominator = parseIntOrZero(option);
                    else
                        secondFraction.denominator = parseIntOrZero(String.valueOf(secondFraction.denominator) + option);
                }
                else if ((firstFraction != null) && (operator == null))
                {
                    if (firstFraction.denominator == 0)
                        firstFraction.denominator = parseIntOrZero(option);
                    else
                        firstFraction.denominator = parseIntOrZero(String.valueOf(firstFraction.denominator) + option);
                }
                else if ((secondFraction == null) && (firstFraction != null))
                    secondFraction = new Fraction(0,0,digit);
                else if (firstFraction == null)
                    firstFraction = new Fraction(0,0,digit);
                break;
            // Clearing happens after the switch, where the C key skips the rebuild.
            case R.id.buttonC:
                break;
            case R.id.buttonEqual:
            case R.id.buttonMenu:
                // Both fractions are required, and a non-zero numerator over a zero denominator is
                // rejected. A zero numerator with a zero denominator, meaning a whole number only,
                // is accepted.
                if ((firstFraction == null) || (secondFraction == null) || ((firstFraction.numerator != 0) && (firstFraction.denominator == 0)) || ((secondFraction.numerator != 0) && (secondFraction.denominator == 0)))
                    Toast.makeText(this,"Please enter a valid expression",Toast.LENGTH_SHORT).show();
                else 
                {
                    Intent intent = new Intent(this,StepsActivity.class);
                    intent.putExtra("Fraction1",firstFraction.toString());
                    intent.putExtra("Fraction2",secondFraction.toString());
                    // Here operator is the single character parsed at the start of this click.
                    intent.putExtra("Operation",operator);
                    SharedPreferences.Editor editor = getSharedPreferences("UserInfo",MODE_PRIVATE).edit();
                    editor.putString("f0", firstFraction.toString());
                    editor.putString("f1", secondFraction.toString());
                    editor.putString("op", operator);
                    // commit writes synchronously, so the values under keys f0, f1 and op are
                    // saved before the activity can finish.
                    editor.commit();
                    // The result is set before either finish path, so the caller receives it
                    // whether or not an ad is shown.
                    setResult(RESULT_OK,intent);
                    showInterstitialOrFinish();
                }
                break;
            // Removes the last digit of the numerator, or of the whole number when the numerator
            // is 0, in the second fraction if one exists and otherwise in the first. Examples: 123
            // becomes 12, 7 becomes 0, and -5 becomes "-", which parses to 0.
            case R.id.buttonBn:
                if (secondFraction != null)
                {
                    if (secondFraction.numerator != 0)
                    {
                        String str = String.valueOf(secondFraction.numerator);
                        if (str.length() == 1)
                            secondFraction.numerator = 0;
                        else
                            secondFraction.numerator = parseIntOrZero(str.substring(0,str.length() - 1));
                    }
                    else if (secondFraction.whole != 0)
                    {
                        String str = String.valueOf(secondFraction.whole);
                        if (str.length() == 1)
                            secondFraction.whole = 0;
                        else
                            secondFraction.whole = parseIntOrZero(str.substring(0,str.length() - 1));
                    }
                }
                else if (firstFraction != null)
                {
                    if (firstFraction.numerator != 0)
                    {
                        String str = String.valueOf(firstFraction.numerator);
                        if (str.length() == 1)
                            firstFraction.numerator = 0;
                        else
                            firstFraction.numerator = parseIntOrZero(str.substring(0,str.length() - 1));
                    }
                    else if (firstFraction.whole != 0)
                    {
                        String str = String.valueOf(firstFraction.whole);
                        if (str.length() == 1)
                            firstFraction.whole = 0;
                        else
                            firstFraction.whole = parseIntOrZero(str.substring(0,str.length() - 1));
                    }
                }
                break;
            // Same as the numerator backspace, but it removes the last digit of the denominator
            // first.
            case R.id.buttonBd:
                if (secondFraction != null)
                {
                    if (secondFraction.denominator != 0)
                    {
                        String str = String.valueOf(secondFraction.denominator);
                        if (str.length() == 1)
                            secondFraction.denominator = 0;
                        else
                            secondFraction.denominator = parseIntOrZero(str.substring(0,str.length() - 1));
                    }
                    else if (secondFraction.whole != 0)
                    {
                        String str = String.valueOf(secondFraction.whole);
                        if (str.length() == 1)
                            secondFraction.whole = 0;
                        else
                            secondFraction.whole = parseIntOrZero(str.substring(0,str.length() - 1));
                    }
                }
                else if (firstFraction != null)
                {
                    if (firstFraction.denominator != 0)
                    {
                        String str = String.valueOf(firstFraction.denominator);
                        if (str.length() == 1)
                            firstFraction.denominator = 0;
                        else
                            firstFraction.denominator = parseIntOrZero(str.substring(0,str.length() - 1));
                    }
                    else if (firstFraction.whole != 0)
                    {
                        String str = String.valueOf(firstFraction.whole);
                        if (str.length() == 1)
                            firstFraction.whole = 0;
                        else
                            firstFraction.whole = parseIntOrZero(str.substring(0,str.length() - 1));
                    }
                }
                break;
            // Negates the whole number if it is non-zero, otherwise the numerator. The denominator
            // is never negated, and an all-zero fraction is left unchanged.
            case R.id.buttonMinusPlus:
                if (secondFraction != null)
                {
                    if (secondFraction.whole != 0)
                        secondFraction.whole *= -1;
                    else if (secondFraction.numerator != 0)
                        secondFraction.numerator *= -1;
                }
                else if (firstFraction != null)
                {
                    if (firstFraction.whole != 0)
                        firstFraction.whole *= -1;
                    else if (firstFraction.numerator != 0)
                        firstFraction.numerator *= -1;
                }
                break;
            case R.id.buttonPlus:
            case R.id.buttonMinus:
                // The button's own label supplies the sign, so one case serves both keys.
                operator = "[" + option + "]";
                break;
            case R.id.buttonTimes:
                operator = "[*]";
                break;
            case R.id.buttonDivide:
                operator = "[/]";
                break;
            case R.id.buttonCompare:
                // The label is bracketed; the next parseExpression keeps only the character after
                // '['.
                operator = "[" + option + "]";
                break;
            case R.id.buttonRandom:
                // Both entries in signs are 1, so wholes are always 0 to 4, numerators 1 to 5 and
                // denominators 5 to 9. The bare operator is bracketed by buildExpressionText.
                Random generator = new Random();
                int[] signs = {1, 1};
                String[] operations = {"+", "-", "*", "/"};
                int whole1 = generator.nextInt(5) * signs[generator.nextInt(2)];
                int numerator1 = generator.nextInt(5) + 1;
                int denominator1 = generator.nextInt(5) + 5;
                firstFraction = new Fraction(whole1,numerator1,denominator1);
                int whole2 = generator.nextInt(5) * signs[generator.nextInt(2)];
                int numerator2 = generator.nextInt(5) + 1;
                int denominator2 = generator.nextInt(5) + 5;
                secondFraction = new Fraction(whole2,numerator2,denominator2);
                operator = operations[generator.nextInt(4)];
        }
        // An empty text makes the next click parse to all-null fields, so entry starts over.
        if (id == R.id.buttonC)
        {
            expressionText = "";
            displayLayout.removeAllViews();
        }
        else
        {
            expressionText = buildExpressionText();
            updateDisplay();
        }
    }    
}
