/*
 * Turns a Fraction into three display strings for the step view: the whole part wrapped in a blue
 * HTML span when nonzero, and numerator and denominator as plain decimal text. The fields are set
 * only by the constructor.
 */
package com.dorlabex.fractionsstepbystep;

/*
This class is used to display the fraction parts (whole, numerator, denominator) in different colors
 to highlight the fraction part involved in the solution step
 */
class DisplayFraction
{
    String whole;
    String numerator;
    String denominator;


    /*
    Constructor
     */
    public DisplayFraction(Fraction f){
        // With a null fraction, all three fields stay null.
        if(f != null) {

            if (f.whole != 0) {
                // Only a nonzero whole is colored; zero is shown as plain "0".
                whole = "<span style='color:blue'>" + String.valueOf(f.whole) + "</span>";
            } else {
                whole = String.valueOf(f.whole);
            }

            // Numerator and denominator are never wrapped, and any minus sign prints with the
            // digits, so Fraction(0, -2, 5) gives "-2".
            numerator = String.valueOf(f.numerator);
            denominator = String.valueOf(f.denominator);

        }
    }


}
