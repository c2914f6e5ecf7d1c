package com.dorlabex.fractionsstepbystep;

/*
This class is used to display the fraction parts (whole, numerator, denominator) in different colors
 to highlight the fraction part involved in the solution step
 */
class FractionDisplay
{
    String wholeHtml;
    String numeratorText;
    String denominatorText;


    /*
    Constructor
     */
    public FractionDisplay(Fraction f){
        // With a null fraction, all three fields stay null.
        if(f != null) {

            if (f.whole != 0) {
                // Only a nonzero whole is colored; zero is shown as plain "0".
                wholeHtml = "<span style='color:blue'>" + String.valueOf(f.whole) + "</span>";
            } else {
                wholeHtml = String.valueOf(f.whole);
            }

            numeratorText = String.valueOf(f.numerator);
            denominatorText = String.valueOf(f.denominator);

        }
    }


}
