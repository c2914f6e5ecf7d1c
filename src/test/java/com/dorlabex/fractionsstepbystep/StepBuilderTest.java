/*
 * Checks the solution steps StepBuilder produces, mainly by comparing the result of every step in
 * order. Each test builds from two fraction strings and one operator symbol: +, -, *, / or ?. The
 * expected arrays are the exact sequences a learner steps through, so adding, dropping or
 * reordering a step in StepBuilder breaks them. The highlight tags, the group starts, the
 * alternative values resultPlus and resultMinus and the HTML expression are pinned only for
 * selected steps.
 */
package com.dorlabex.fractionsstepbystep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StepBuilderTest {

    static StepBuilder build(String fraction1, String op, String fraction2) {
        return new StepBuilder(new Fraction[]{new Fraction(fraction1), new Fraction(fraction2)}, op);
    }

    static long[] results(StepBuilder builder) {
        // Flattens the steps to their result values so a whole solution compares with one
        // assertArrayEquals.
        return builder.steps.stream().mapToLong(step -> step.result).toArray();
    }

    static SolutionStep.Highlight[] highlights(StepBuilder builder) {
        return builder.steps.stream().map(step -> step.highlight).toArray(SolutionStep.Highlight[]::new);
    }

    @Test
    public void additionOfMixedNumbersGoesThroughEveryKindOfStep() {
        StepBuilder b = build("1 2/5", "+", "2 3/6");
        // mixed to improper, common denominators, add, simplify by gcd 3, improper to mixed
        assertArrayEquals(new long[]{7, 15, 42, 30, 75, 30, 117, 39, 10, 3, 9}, results(b));
        assertEquals("3 9/10", b.getLastAnswer().toString());
        assertFalse(b.isAnswerWrong());
        // isHighlighted is true only at indexes 0, 2, 7 and 9, the first steps of converting,
        // common denominators, simplifying and converting back. The sum 117 at index 6 is not a
        // start.
        boolean[] groupStarts = {true, false, true, false, false, false, false, true, false, true, false};
        for (int i = 0; i < groupStarts.length; i++) assertEquals("step " + i, groupStarts[i], b.steps.get(i).isHighlighted);
        // The whole 3 of the final mixed number is tagged aw.
        assertEquals(SolutionStep.Highlight.aw, b.steps.get(9).highlight);
        assertEquals(5, b.steps.get(0).resultPlus);
        assertEquals(3, b.steps.get(0).resultMinus);
        // Operators are wrapped in red HTML spans, with &times; as the multiplication sign;
        // StepsActivity shows this as (5 × 1) + 2.
        assertEquals("(5 <span style='color:red'>&times;</span> 1) <span style='color:red'>+</span> 2", b.steps.get(0).expression);
        // the operands are left untouched
        assertEquals("1 2/5", b.fractions[0].toString());
    }

    @Test
    public void commonDenominatorsOnlyChangeTheFractionThatNeedsIt() {
        StepBuilder b = build("1/4", "+", "1/2");
        // 1/4 + 1/2: only 1/2 is scaled, to 2/4, so the steps are 2 and 4 and then the sum 3. 1/4
        // gets no step.
        assertArrayEquals(new long[]{2, 4, 3}, results(b));
        assertArrayEquals(new SolutionStep.Highlight[]{SolutionStep.Highlight.f2n, SolutionStep.Highlight.f2d, SolutionStep.Highlight.an}, highlights(b));
        assertTrue(b.steps.get(0).isHighlighted);
        assertEquals("3/4", b.getLastAnswer().toString());
    }

    @Test
    public void negativeNumbersKeepTheirSign() {
        StepBuilder b = build("1/4", "-", "3/4");
        // 1/4 - 3/4 = -2/4; dividing by gcd 2 gives -1 and 2, with the sign on the numerator.
        assertArrayEquals(new long[]{-2, -1, 2}, results(b));
        assertEquals("-1/2", b.getLastAnswer().toString());
        assertFalse(b.isAnswerWrong());

        b = build("-1 1/2", "+", "1/4");
        // The sign is taken out before converting: -1 1/2 becomes -(2×1+1) = -3.
        assertEquals(-3, b.steps.get(0).result);
        assertTrue(b.steps.get(0).expression.startsWith("-(2 "));
        // -3/2 + 1/4 = -6/4 + 1/4 = -5/4, which converts to -1 1/4.
        assertEquals("-1 1/4", b.getLastAnswer().toString());
        assertEquals(-1.25, b.getLastAnswer().toDouble(), 1e-9);
    }

    @Test
    public void multiplicationMultipliesNumeratorsThenDenominators() {
        StepBuilder b = build("2/3", "*", "3/4");
        // 2/3 × 3/4: 2×3=6 and 3×4=12, then gcd 6 gives 1/2. There is no common-denominator step.
        assertArrayEquals(new long[]{6, 12, 1, 2}, results(b));
        assertArrayEquals(new SolutionStep.Highlight[]{SolutionStep.Highlight.an, SolutionStep.Highlight.ad, SolutionStep.Highlight.an, SolutionStep.Highlight.ad}, highlights(b));
        assertEquals("1/2", b.getLastAnswer().toString());
        assertEquals(9, b.steps.get(1).resultPlus);
    }

    @Test
    public void divisionInvertsTheSecondFractionAndEndsOnAWholeNumber() {
        StepBuilder b = build("1/2", "/", "1/4");
        // 1/2 * 4/1 = 4/2, reduced to 2/1, then 2
        assertArrayEquals(new long[]{4, 2, 2, 1, 2}, results(b));
        // Step 0 already holds the inverted divisor 4/1 among its fractions: 1×4=4, 2×1=2, reduced
        // to 2/1, then whole 2.
        assertEquals(4, b.steps.get(0).fractions[1].numerator);
        assertEquals(1, b.steps.get(0).fractions[1].denominator);
        assertTrue(b.steps.get(0).isHighlighted);
        assertEquals(2, b.getLastAnswer().whole);
        assertEquals(0, b.getLastAnswer().numerator);
        assertFalse(b.isAnswerWrong());

        b = build("1/2", "/", "-1/4");
        // After inversion the divisor's sign stays on the numerator: -1/4 becomes -4/1.
        assertEquals(-4, b.steps.get(0).fractions[1].numerator);
        assertEquals(1, b.steps.get(0).fractions[1].denominator);
        assertEquals(-2, b.getLastAnswer().whole);
    }

    @Test
    public void equalNumeratorAndDenominatorBecomeOne() {
        StepBuilder b = build("1/2", "+", "1/2");
        // Equal denominators go straight to 1+1=2, and 2/2 then becomes the whole 1 with no
        // simplify step.
        assertArrayEquals(new long[]{2, 1}, results(b));
        assertEquals(1, b.getLastAnswer().whole);
        assertEquals(SolutionStep.Highlight.aw, b.steps.get(1).highlight);
    }

    @Test
    public void comparisonEndsOnOneStepWithMinusOneZeroOrOne() {
        StepBuilder b = build("1/2", "?", "1/3");
        // Traced: 1×3=3, 2×3=6, 1×2=2, 3×2=6, then one last step whose result is 1 because 3/6 is
        // greater than 2/6.
        assertArrayEquals(new long[]{3, 6, 2, 6, 1}, results(b));
        SolutionStep last = b.steps.get(4);
        assertEquals(0, last.resultPlus);
        // The last step's alternatives are the other two of -1, 0 and 1.
        assertEquals(-1, last.resultMinus);
        assertEquals(1, last.fractions[2].denominator);
        assertFalse(b.isAnswerWrong());

        b = build("1/3", "?", "1/2");
        assertEquals(-1, b.steps.get(b.steps.size() - 1).result);
        b = build("2/4", "?", "1/2");
        // Equal values give 0 even though 2/4 and 1/2 are written differently.
        assertEquals(0, b.steps.get(b.steps.size() - 1).result);
        assertFalse(b.isAnswerWrong());
    }

    @Test
    public void zeroDenominatorsAreMadeOne() {
        StepBuilder b = build("3", "+", "1/2");
        // A bare whole's denominator 0 becomes 1 in StepBuilder's copy, so 3 acts as 3/1.
        assertEquals(1, b.fractions[0].denominator);
        assertEquals(3, b.steps.get(0).result);
        assertEquals("3 1/2", b.getLastAnswer().toString());
    }

    @Test
    public void divisionByZeroIsReportedAsWrong() {
        StepBuilder b = build("1/2", "/", "0");
        // For 1/2 ÷ 0 the answer's denominator ends at 0, and isAnswerWrong reports it.
        assertEquals(0, b.getLastAnswer().denominator);
        assertTrue(b.isAnswerWrong());
    }
}
