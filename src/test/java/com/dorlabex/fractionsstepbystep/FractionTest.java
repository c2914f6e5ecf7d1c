/*
 * Checks Fraction as a plain value. It covers parsing text into whole, numerator and denominator,
 * printing it back, conversion to double, and the reducible, integral and improper tests. It also
 * covers the static gcd and lcm and inversion in place. No Android runtime is involved.
 */
package com.dorlabex.fractionsstepbystep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FractionTest {

    static void assertParts(Fraction f, long whole, long numerator, long denominator) {
        assertEquals(whole, f.whole);
        assertEquals(numerator, f.numerator);
        assertEquals(denominator, f.denominator);
    }

    @Test
    public void parsesMixedProperWholeAndEmpty() {
        assertParts(new Fraction(" 1 3/4 "), 1, 3, 4);
        // A signed proper fraction keeps whole 0 and puts the sign on the numerator.
        assertParts(new Fraction("-2/5"), 0, -2, 5);
        // A bare whole number leaves the denominator at 0, not 1.
        assertParts(new Fraction("7"), 7, 0, 0);
        assertParts(new Fraction(""), 0, 0, 0);
    }

    @Test(expected = NumberFormatException.class)
    public void rejectsWhatIsNotANumber() {
        new Fraction("1 x/4");
    }

    @Test
    public void printsWithTheSignInFront() {
        assertEquals("-1 2/5", new Fraction(-1, 2, 5).toString());
        assertEquals("-2/5", new Fraction(0, -2, 5).toString());
        assertEquals("7", new Fraction("7").toString());
        // Compare with "7" above: there the denominator is 0 and the fraction part is dropped.
        // Here it is 1, so 0/1 is still printed.
        assertEquals("2 0/1", new Fraction(2, 0, 1).toString());
        assertEquals("-1 2/5", new Fraction(new Fraction(-1, 2, 5).toString()).toString());
    }

    @Test
    public void valueAndKind() {
        assertEquals(-1.5, new Fraction(-1, 1, 2).toDouble(), 1e-9);
        // A zero denominator counts as no fraction part, so the value is just the whole, 3.
        assertEquals(3, new Fraction(3, 1, 0).toDouble(), 1e-9);
        assertTrue(new Fraction(0, -6, 8).isReducible());
        assertFalse(new Fraction(0, 4, 4).isReducible());
        assertTrue(new Fraction(0, 4, 4).isIntegral());
        assertFalse(new Fraction(0, 1, 0).isIntegral());
        assertTrue(new Fraction(0, -5, 4).isImproper());
        assertFalse(new Fraction(0, 4, 4).isImproper());
    }

    @Test
    public void gcdLcmAndInvert() {
        assertEquals(6, Fraction.gcd(-12, 18));
        assertEquals(12, Fraction.lcm(4, 6));
        Fraction f = new Fraction(0, -3, 4);
        f.invert();
        // Inversion keeps the sign on the numerator: -3/4 becomes -4/3, not 4/-3.
        assertParts(f, 0, -4, 3);
        f = new Fraction(0, 3, 4);
        f.invert();
        assertParts(f, 0, 4, 3);
    }
}
