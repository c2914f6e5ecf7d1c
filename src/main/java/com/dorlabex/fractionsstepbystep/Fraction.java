package com.dorlabex.fractionsstepbystep;

/*
A class to represent a fraction with whole, numerator, and denominator
 */

class Fraction {

	/**
	 * The sign may sit on whole or numerator; the denominator is expected to be positive.
	 */
	long whole, numerator, denominator;
	
	/*
		Constructor
	 */
	public Fraction(long _whole, long _numerator, long _denominator){
		
		whole = _whole;
		numerator = _numerator;
		denominator = _denominator;
	}

    /*
      Returns the gcd of two numbers
     */
    public static long gcd(long p, long q) {
        // Absolute values make the result non-negative, e.g. gcd(-12, 18) = 6; gcd(0, 0) is 0.
        p = Math.abs(p);
        q = Math.abs(q);
        while (q > 0) {
            long temp = q;
            q = p % q;
            p = temp;
        }
        return p;
    }

    /*
    Returns the least common multiple of two numbers
     */
    public static long lcm(long p, long q
    ){
        // Divides before multiplying to keep the product small, e.g. lcm(4, 6) = 4 * (6/2) = 12;
        // if both are zero, the division by zero throws ArithmeticException.
        return p * (q/gcd(p, q));
    }

    /*
    Deep copy a Fraction object (returns null if param is null).
     */
    public static Fraction copy(Fraction f){

        Fraction ret = null;

        if(f != null){
            ret = new Fraction(f.whole, f.numerator, f.denominator);
        }

        return ret;

    }

    /*
    Can the fraction be reduced to lower terms?
     */
    public boolean isReducible(){
        // Excludes n/n so that case goes to isIntegral instead, e.g. 4/4 becomes 1.
        return numerator != denominator && numerator != 0 && gcd(numerator, denominator) != 1;
    }

    /*
    Invert (flip) a fraction
     */
    public void invert(){
        long oldNumerator = numerator;
        long oldDenominator = denominator;
        numerator = oldDenominator;
        denominator = oldNumerator;

        //denominator should not be negative
        if(oldNumerator < 0 && oldDenominator > 0){
            denominator = oldNumerator * -1;
            numerator = oldDenominator * -1;
        }

    }

    /*
      Is the fraction improper?
     */
    public boolean isImproper(){
        // Correct only with a positive denominator.
        return Math.abs(numerator) > denominator;
    }

    /*
    Is the fraction negative?
     */
    public boolean isNegative(){
        return whole < 0 || numerator < 0;
    }


    /*
    Does the numerator evenly divide by the denominator (answer is an integer)?
     */
    public boolean isIntegral(){
        return numerator != 0 && denominator != 0 && numerator % denominator == 0;
    }

    /*
    Does the fraction have a whole part (mixed number)?
     */
    public boolean hasWhole(){
        return whole != 0;
    }

    /*
    Convert the fraction to double, if possible
     */
    public double toDouble(){

        // Magnitudes are summed and then the sign applied, so whole -1 with numerator 1/2 gives
        // -1.5, not -0.5; a zero denominator adds nothing.
        double v = Math.abs(whole);
        if(denominator != 0)
            v += (double)Math.abs(numerator) / denominator;

        if(isNegative())
            v *= -1;

        return v;
    }

    /*
    Convert the fraction to a string (X Y/Z)
     */
    public String toString(){

        // The whole-number form from the string constructor has 0/0 and prints as just the whole.
        if(numerator == 0 && denominator == 0)
            return String.valueOf(whole);

        String ret = "";

        //the sign goes in front of the whole fraction
        if(isNegative())
            ret += "-";

        if(whole != 0){
            ret += String.valueOf(Math.abs(whole)) + " ";
        }

        ret += String.valueOf(Math.abs(numerator)) + "/" + String.valueOf(denominator);

        return ret;
    }

    /*
    Constructor that accepts a string representation of a fraction. It can be "whole num/den", "num/den" or "whole".
      Not validated; non-numeric parts throw NumberFormatException.
     */
    public Fraction(String s){

        whole = 0;
        numerator = 0;
        denominator = 0;

        //Remove leading and trailing spaces, then split string into parts at spaces and slashes
        s = s.trim();

        // Empty input leaves 0 0/0.
        if(s.length() == 0)
            return;

        // Splits on a single space or slash, e.g. "1 3/4" gives three parts; repeated spaces make
        // empty parts that fail to parse, and more than three parts leave all fields zero.
        String[] parts = s.split(" |/");

        if(parts.length == 3)
        {

            //X Y/Z format
            whole = Long.parseLong(parts[0]);
            numerator = Long.parseLong(parts[1]);
            denominator = Long.parseLong(parts[2]);

        } else if(parts.length == 2)
        {

            //Y/Z format
            numerator = Long.parseLong(parts[0]);
            denominator = Long.parseLong(parts[1]);

        } else if(parts.length == 1){

            //X format
            whole = Long.parseLong(parts[0]);

        }


    }
	
}
