/*
 * Turns a two-fraction problem into an ordered list of solution steps, all built in the
 * constructor by calling addNextStep until it returns false. Each call reads the working fractions
 * and answer from the last step, or the problem fractions when no step exists yet. It then picks
 * one phase and appends one or two steps: convert mixed numbers, make common denominators for +, -
 * and ?, apply the operator, then reduce by gcd, turn a whole-valued answer into a whole, or turn
 * an improper answer into a mixed number. getLastAnswer and isAnswerWrong read the finished list.
 */
package com.dorlabex.fractionsstepbystep;

import java.util.ArrayList;
import java.util.List;

/*
 A class to generate step-by-step solutions for fraction problems
 */
public class StepBuilder {

    /**
     * Ordered steps; the last one holds the state that the next addNextStep call continues from,
     * and its third fraction is the current answer.
     */
    protected List<SolutionStep> steps; //the steps we build up
    /**
     * This is the caller's own array, not a copy, so the zero-denominator fix in the constructor
     * also changes the caller's Fraction objects. Only indexes 0 and 1 are read.
     */
    protected Fraction[] fractions; //the two fractions in the problem
    /**
     * Expected values are +, -, *, / and ?, the last meaning a comparison whose answer is 1, -1 or
     * 0.
     */
    protected String operator; //the operator

    /*
    Constructor
     */
    public StepBuilder(Fraction[] _fractions, String op)
    {
        steps = new ArrayList<SolutionStep>();
        fractions = _fractions;
        operator = op;

        //ensure denominators are not zero
        if(fractions[0].denominator == 0)
            fractions[0].denominator = 1;

        // A whole number parsed from a string such as "5" has 0/0; after this it is 5 0/1, which
        // the mixed-number phase then turns into 5/1.
        if(fractions[1].denominator == 0)
            fractions[1].denominator = 1;

        //generate all the steps at once
        while(addNextStep()) {}

    }

    /*
    highlight an operator by coloring it red in a HTML string
    the span is surrounded by spaces to separate it clearly from the numbers
     */
    public static String highlightOperator(String op){

        // *, - and / become the HTML times, minus and divide entities, and any other operator,
        // such as + or ?, is inserted as given.
        switch (op) {
            case "*":
                return " <span style='color:red'>&times;</span> ";
            case "-":
                return " <span style='color:red'>&minus;</span> ";
            case "/":
                return " <span style='color:red'>&divide;</span> ";
            default:
                return " <span style='color:red'>" + op +"</span> ";
        }
    }

    /*
    Return an operator as an HTML string entity
     */
    public static String operatorEntity(String op){
        // Same mapping as highlightOperator, but with no span and no padding.
        switch (op) {
            case "*":
                return "&times;";
            case "-":
                return "&minus;";
            case "/":
                return "&divide;";
            default:
                return op;
        }
    }

    /*
    dispatch method:
    figures out the next step to make depending on the problem
     */
    protected boolean addNextStep()
    {
        // Copies, so the phase methods can change frac1 and frac2 without touching the problem
        // fractions or earlier steps; applyOperator inverts frac2 for division.
        Fraction frac1 = Fraction.copy(fractions[0]);
        Fraction frac2 = Fraction.copy(fractions[1]);
        Fraction answer = null;

        //get last step
        if(steps.size() > 0)
        {
            // Continue from the last step's state; its answer is null while the fractions are
            // still being rewritten before the operator is applied.
            SolutionStep lastStep = steps.get(steps.size() - 1);
            frac1 = Fraction.copy( lastStep.fractions[0] );
            frac2 = Fraction.copy( lastStep.fractions[1] );
            answer = Fraction.copy( lastStep.fractions[2] );
        }

        // Runs at most once: convertMixedNumbers writes steps whose fractions have whole 0, so the
        // next call moves past this check.
        if(frac1.hasWhole() || frac2.hasWhole())
            return convertMixedNumbers(frac1, frac2);

        // Only +, - and ? need equal denominators; multiplication and division go straight to the
        // operator.
        if(!operator.equals("*")
                && !operator.equals("/")
                )
        {
            // Example 1/4 + 1/6: the denominators differ, so the next steps rewrite the fractions
            // as 3/12 and 2/12 before anything is added.
            if(frac1.denominator != frac2.denominator)
                return makeCommonDenominators(frac1, frac2);

            // Addition and subtraction go on to the simplification phases on later calls, because
            // by then their last step holds an answer.
            if(answer == null)
            {
                if(!operator.equals("?"))
                    return applyOperator(frac1, frac2, operator);

                //a comparison is finished after one step
                applyOperator(frac1, frac2, operator);
                // Returning false stops the constructor's loop, so a comparison never reaches the
                // simplification phases.
                return false;
            }
        }
        else if(answer == null)
            return applyOperator(frac1, frac2, operator);

        //current answer not in lowest terms, so simplify it
        if(answer.isReducible())
            return simplifyByGcd(frac1, frac2, answer);
        else if(answer.isIntegral())
            return simplifyIntegral(frac1, frac2, answer);
        else if(answer.isImproper() && answer.denominator != 0)
            return convertAnswerToMixed(frac1, frac2, answer);

        //no next step
        return false;

    }

    /*
    Compare the last answer with the directly calculated value
     */
    public boolean isAnswerWrong()
    {
        // For ? this stays 0 when the two values are equal and becomes 1 or -1 otherwise, matching
        // the answers applyOperator gives for a comparison.
        double correct = 0;

        // The expected value is computed in floating point from the problem fractions, after the
        // constructor's zero-denominator fix.
        switch(operator)
        {
            case "+":
                correct = fractions[0].toDouble() + fractions[1].toDouble();
                break;
            case "-":
                correct = fractions[0].toDouble() - fractions[1].toDouble();
                break;
            case "*":
                correct = fractions[0].toDouble() * fractions[1].toDouble();
                break;
            case "/":
                correct = fractions[0].toDouble() / fractions[1].toDouble();
                break;
            case "?":
                if(fractions[0].toDouble() > fractions[1].toDouble())
                    correct = 1;
                else if(fractions[0].toDouble() < fractions[1].toDouble())
                    correct = -1;
                break;
        }

        // With no steps there is no answer, and the method reports the answer as not wrong.
        Fraction f = getLastAnswer();

        if(f != null) {

            //round to 4 digits after decimal point
            correct = Math.round(correct * 10000d) / 10000d;
            // Example: an expected 0.41666… and an answer of 5/12 both round to 0.4167, so their
            // difference is 0.
            double answer = Math.round(getLastAnswer().toDouble() * 10000d) / 10000d;

            // The answer counts as wrong when it differs from the expected value by more than
            // 0.001, in either direction.
            double diff = Math.abs(correct - answer);
            if(diff > 0.001d)
                return true;
        }

        return false;
    }

    /*
    Convert one or both mixed numbers to improper fractions
     */
    protected boolean convertMixedNumbers(Fraction frac1, Fraction frac2)
    {
        // Starts as frac1's own numerator, so that when only the second number is mixed, the
        // second step still shows frac1 unchanged.
        long result = frac1.numerator;
        SolutionStep step;

        //first convert first fraction
        if(frac1.hasWhole())
        {

            step = new SolutionStep();

            step.description = String.format(
                    "Convert first mixed number to fraction: multiply denominator (%d) by whole (%d) and add numerator (%d)",
                    frac1.denominator,
                    Math.abs(frac1.whole),
                    Math.abs(frac1.numerator));
            step.expression = "(" + String.valueOf(frac1.denominator)
                    + highlightOperator("*")
                    + String.valueOf(frac1.whole) + ")"
                    + highlightOperator("+")
                    + String.valueOf(frac1.numerator);

            // For a negative mixed number the sign moves outside the parentheses and the whole and
            // denominator are shown as absolute values, because the conversion works on magnitudes
            // and reapplies the sign afterwards.
            if(frac1.isNegative())
                step.expression = "-(" + String.valueOf(Math.abs(frac1.denominator))
                        + highlightOperator("*")
                        + String.valueOf(Math.abs(frac1.whole))
                        + highlightOperator("+")
                        + String.valueOf(frac1.numerator) + ")";

            //calculate new numerator and denominator
            result = frac1.denominator * Math.abs(frac1.whole) + Math.abs(frac1.numerator);
            // Example -2 1/3: result is 3 * 2 + 1 = 7, resultPlus is 6 and resultMinus is 5; the
            // sign is then reapplied, giving the fraction -7/3.
            step.result = result;
            step.resultPlus = frac1.denominator * Math.abs(frac1.whole);
            step.resultMinus = frac1.denominator * Math.abs(frac1.whole) - Math.abs(frac1.numerator);

            if(frac1.isNegative()) {
                result = step.result * -1;
                step.result = result;
            }

            // The whole is 0 here, and that is what lets addNextStep leave the mixed-number phase.
            step.fractions[0] = new Fraction(0, step.result, frac1.denominator);
            // frac2 is kept as it is, still possibly mixed; when it is, the block below adds
            // another step in this same call.
            step.fractions[1] = Fraction.copy(frac2);
            step.fractions[2] = null;
            step.highlight = SolutionStep.Highlight.f1n;
            step.isHighlighted = true;
            steps.add(step);

        }


        //now convert second fraction
        if(frac2.hasWhole())
        {

            step = new SolutionStep();

            step.description = String.format(
                    "Convert second mixed number to fraction: multiply denominator (%d) by whole (%d) and add numerator (%d)",
                    frac2.denominator,
                    Math.abs(frac2.whole),
                    Math.abs(frac2.numerator));
            step.expression = "(" + String.valueOf(frac2.denominator)
                    + highlightOperator("*")
                    + String.valueOf(frac2.whole) + ")"
                    + highlightOperator("+")
                    + String.valueOf(frac2.numerator);

            if(frac2.isNegative())
                step.expression = "-(" + String.valueOf(Math.abs(frac2.denominator))
                        + highlightOperator("*")
                        + String.valueOf(Math.abs(frac2.whole))
                        + highlightOperator("+")
                        + String.valueOf(frac2.numerator) + ")";

            step.result = frac2.denominator * Math.abs(frac2.whole) + Math.abs(frac2.numerator);
            step.resultPlus = frac2.denominator * Math.abs(frac2.whole);
            step.resultMinus = frac2.denominator * Math.abs(frac2.whole) - Math.abs(frac2.numerator);

            if(frac2.isNegative())
                step.result *= -1;

            // Uses result, which holds frac1's converted numerator when the first block ran and
            // its original numerator otherwise.
            step.fractions[0] = new Fraction(0, result, frac1.denominator);
            step.fractions[1] = new Fraction(0,  step.result, frac2.denominator);
            step.fractions[2] = null;
            step.highlight = SolutionStep.Highlight.f2n;

            // The second conversion opens a highlighted group only when no first conversion step
            // was added before it.
            if(frac1.hasWhole() == false)
                step.isHighlighted = true;

            steps.add(step);

        }


        return true;

    }

    /*
    convert an improper fraction to a mixed number: uses long division with remainder
     */
    protected boolean convertAnswerToMixed(Fraction frac1, Fraction frac2, Fraction answer){

        // Two steps: the quotient gives the whole, then the remainder gives the new numerator;
        // both keep the answer's denominator.
        SolutionStep step = new SolutionStep();
        step.fractions[0] = Fraction.copy(frac1);
        step.fractions[1] = Fraction.copy(frac2);
        step.highlight = SolutionStep.Highlight.aw;
        step.expression =
                answer.numerator + highlightOperator("/") + answer.denominator;


        step.description = String.format(
                "Convert answer fraction to mixed number: using long division with" +
                        " remainder, divide numerator (%d) by denominator (%d)",
                answer.numerator,
                answer.denominator);

        // Example 7/3: 7 / 3 = 2 by integer division, so the first step's answer has whole 2 and
        // numerator still 7. The second step computes 7 - 3 * 2 = 1, giving 2 1/3. On the next
        // call 1/3 is neither reducible, integral nor improper, so the loop ends.
        long answerWhole = answer.numerator / answer.denominator;
        step.result = answerWhole;
        // The wrong answers are fixed offsets above the true quotient.
        step.resultPlus = answer.numerator / answer.denominator + 3;
        step.resultMinus = answer.numerator / answer.denominator + 6;
        // answer.whole is added so that any whole part already in the answer is kept; the
        // numerator stays unreduced until the next step.
        step.fractions[2] = new Fraction(answerWhole + answer.whole, answer.numerator, answer.denominator);
        step.isHighlighted =  true;

        steps.add(step);

        step = new SolutionStep();
        step.description = String.format(
                "Convert answer fraction to mixed number: this is the remainder from the previous step. Or subtract numerator (%d) from denominator (%d) times whole number (%d)",
                answer.numerator, answer.denominator, answerWhole + answer.whole);
        step.fractions[0] = Fraction.copy(frac1);
        step.fractions[1] = Fraction.copy(frac2);
        step.expression =
               Math.abs(answer.numerator) + highlightOperator("-") + " (" + answer.denominator + highlightOperator("*") + Math.abs(answer.whole + answerWhole) + ")";


        // Absolute values give a non-negative remainder for a negative answer, while the sign is
        // carried by the whole, which Fraction.isNegative accepts. Example -7/3: the quotient is
        // -2 and the remainder is 7 - 3 * 2 = 1, so the answer is -2 1/3.
        step.result = Math.abs(answer.numerator) - answer.denominator * Math.abs(answer.whole + answerWhole);
        step.resultPlus = answer.numerator - answer.denominator * (answer.whole + answerWhole) + 4;
        step.resultMinus = answer.numerator - answer.denominator * (answer.whole + answerWhole) + 9;
        step.fractions[2] = new Fraction(answerWhole + answer.whole, step.result, answer.denominator);
        step.highlight = SolutionStep.Highlight.an;
        steps.add(step);

        return true;


    }


    /*
    simplify an integral fraction (e.g. 8/2 should be 4 but 8/3 should not)
     */
    protected boolean simplifyIntegral(Fraction frac1, Fraction frac2, Fraction answer){

        // Example 8/2: 8 / 2 = 4, so the answer becomes whole 4 with numerator 0. A zero numerator
        // makes isReducible, isIntegral and isImproper all false, so the loop stops after this
        // step.
        SolutionStep step = new SolutionStep();
        step.description = String.format("Simplify answer fraction: divide numerator (%d) by denominator (%d)",
                answer.numerator,
                answer.denominator);
        step.fractions[0] = Fraction.copy(frac1);
        step.fractions[1] = Fraction.copy(frac2);
        step.expression =
                answer.numerator + highlightOperator("/") + answer.denominator;
        long newWhole = answer.numerator / answer.denominator;
        step.result = newWhole;
        step.resultPlus = answer.numerator / answer.denominator + 5;
        step.resultMinus = answer.numerator / answer.denominator - 5;
        newWhole += answer.whole;
        step.fractions[2] = new Fraction(newWhole, 0, answer.denominator);
        step.highlight = SolutionStep.Highlight.aw;
        step.isHighlighted = true;
        steps.add(step);

        return true;

    }

    /*
    Get the latest calculated answer fraction
     */
    public Fraction getLastAnswer(){

        // Returns null when there are no steps or when the last step carries no answer.
        if( steps.size() > 0)
            return steps.get(steps.size() - 1).fractions[2];

        return null;

    }

    /*
    Get a common denominator for both fractions
     */
    protected boolean makeCommonDenominators(Fraction frac1, Fraction frac2)
    {
        //find least common multiple
        long commonDen = Fraction.lcm(frac1.denominator, frac2.denominator);
        // result and den track the first fraction's numerator and denominator as rewritten so far;
        // the second fraction's steps show them alongside.
        long result = frac1.numerator;
        long den = frac1.denominator;
        SolutionStep step;

        // Example 1/3 + 1/6: the lcm is 6, so only the first fraction changes, by factor 2, to 2/3
        // and then 2/6, and the second block is skipped.
        if(frac1.denominator != commonDen) {

            long factor = commonDen / frac1.denominator;
            step = new SolutionStep();
            step.description = String.format(
                    "Common denominators: least common den is %d, so multiply first numerator (%d) and denominator (%d) by %d",
                    commonDen, frac1.numerator, frac1.denominator, factor);
            step.expression = String.valueOf(frac1.numerator) + highlightOperator("*") +  String.valueOf(factor);
            step.result = frac1.numerator * factor;
            // The wrong answers use one factor fewer and one factor more.
            step.resultPlus = frac1.numerator * (factor - 1);
            step.resultMinus = frac1.numerator * (factor + 1);
            result = frac1.numerator * factor;
            // The first step of each pair updates only the numerator, so its fraction shows the
            // new numerator over the old denominator.
            step.fractions[0] = new Fraction(frac1.whole, result, den);
            step.fractions[1] = Fraction.copy(frac2);
            step.fractions[2] = null;
            step.highlight = SolutionStep.Highlight.f1n;
            step.isHighlighted = true;
            steps.add(step);

            step = new SolutionStep();
            step.description = String.format(
                    "Common denominators: least common den is %d, so multiply first numerator (%d) and denominator (%d) by %d",
                    commonDen, frac1.numerator, frac1.denominator, factor);
            step.expression = String.valueOf(frac1.denominator) + highlightOperator("*") + String.valueOf(factor);
            step.result = frac1.denominator * factor;
            step.resultPlus = frac1.denominator * (factor + 1);
            step.resultMinus = frac1.denominator * (factor - 1);
            den = frac1.denominator * factor;
            step.fractions[0] = new Fraction(frac1.whole, result, den);
            step.fractions[1] = Fraction.copy( frac2);
            step.fractions[2] = null;
            step.highlight = SolutionStep.Highlight.f1d;
            steps.add(step);

        }


        if(frac2.denominator != commonDen) {

            long factor = commonDen / frac2.denominator;
            step = new SolutionStep();
            step.description = String.format(
                    "Common denominators: least common den is %d, so multiply second numerator (%d) and denominator (%d) by %d",
                    commonDen, frac2.numerator, frac2.denominator, factor);
            step.expression = String.valueOf(frac2.numerator) + highlightOperator("*") + String.valueOf(factor);
            step.result = frac2.numerator * factor;
            step.resultPlus = frac2.numerator * (factor - 1);
            step.resultMinus = frac2.numerator * (factor + 1);
            step.fractions[0] = new Fraction(frac1.whole, result, den);
            step.fractions[1] = new Fraction(frac2.whole, step.result, frac2.denominator);
            step.fractions[2] = null;
            step.highlight = SolutionStep.Highlight.f2n;

            // The second pair opens a highlighted group only when the first fraction needed no
            // change.
            if(frac1.denominator == commonDen){
                step.isHighlighted = true;
            }

            steps.add(step);

            step = new SolutionStep();
            step.description = String.format(
                    "Common denominators: least common den is %d, so multiply second numerator (%d) and denominator (%d) by %d",
                    commonDen, frac2.numerator, frac2.denominator, factor);
            step.expression = String.valueOf(frac2.denominator) + highlightOperator("*") + String.valueOf(factor);
            step.result = frac2.denominator * factor;
            step.resultPlus = frac2.denominator * (factor - 1);
            step.resultMinus = frac2.denominator * (factor + 1);
            step.fractions[0] = new Fraction(frac1.whole, result, den);
            // The numerator is recomputed as frac2.numerator * factor, the same value the previous
            // step produced.
            step.fractions[1] = new Fraction(frac2.whole, frac2.numerator * factor, step.result);
            step.fractions[2] = null;
            step.highlight = SolutionStep.Highlight.f2d;
            steps.add(step);

        }


        // The next call sees equal denominators and applies the operator.
        return true;

    }

    /*
    Apply +,-,*,/ operator to calculate answer fraction
     */
    protected boolean applyOperator(Fraction frac1, Fraction frac2, String op)
    {
        // Appends the numerator step and, for * and /, a second step for the denominators. Example
        // 1/2 / 3/4: frac2 becomes 4/3, the numerators give 1 * 4 = 4 with a provisional answer of
        // 4/2, and the denominators give 2 * 3 = 6, so the answer is 4/6, which later reduces to
        // 2/3.
        long result = 0;
        long resultPlus = 0;     //nearest incorrect answers
        long resultMinus = 0;
        // frac2 is a copy made in addNextStep, so the inversion only reaches the stored steps,
        // which from here on show the flipped second fraction.
        if(op.equals("/")){
            //to divide, invert second fraction then multiply
            frac2.invert();
            // Only the local op changes; the operator field stays "/", and the highlight check
            // below relies on that.
            op = "*";
        }

        SolutionStep step = new SolutionStep();

        step.fractions[0] = Fraction.copy(frac1);
        step.fractions[1] = Fraction.copy(frac2);

        switch(op)
        {
            case "+":
                step.description = String.format(
                        "Add first numerator (%d) and second numerator (%d)",
                        frac1.numerator, frac2.numerator);
                // + and - act on numerators only; addNextStep reaches this point for them only
                // after the denominators match.
                result = frac1.numerator + frac2.numerator;
                resultPlus = frac1.numerator - frac2.numerator;
                resultMinus = frac1.numerator + frac2.numerator + 6;
                break;
            case "-":
                step.description = String.format(
                        "Subtract first numerator (%d) from second numerator (%d)",
                        frac1.numerator, frac2.numerator);
                result = frac1.numerator - frac2.numerator;
                resultPlus = frac1.numerator + frac2.numerator;
                resultMinus = frac1.numerator - frac2.numerator - 6;
                break;
            case "*":
                step.description = String.format(
                        "Multiply first numerator (%d) by second numerator (%d)",
                        frac1.numerator, frac2.numerator);
                result = frac1.numerator * frac2.numerator;
                resultPlus = frac1.numerator * (frac2.numerator + 1);
                resultMinus = frac1.numerator * (frac2.numerator - 1);
                break;
            // ? also compares only numerators, which works because the denominators were made
            // equal first; for example, 3/12 against 2/12 gives 1.
            case "?":
                step.description = String.format(
                        "Compare first numerator (%d) and second numerator (%d)",
                        frac1.numerator, frac2.numerator);

                if(frac1.numerator > frac2.numerator){
                                    //easily fake answers
                    result = 1;
                    resultPlus = 0;
                    resultMinus = -1;
                }
                else if(frac1.numerator < frac2.numerator){
                    result = -1;
                    resultPlus = 1;
                    resultMinus = 0;
                }
                else if(frac1.numerator == frac2.numerator){
                    result = 0;
                    resultPlus = -1;
                    resultMinus = 1;
                }
                break;
            default:
                break;
        }

        step.expression =
                String.valueOf(frac1.numerator)
                + highlightOperator(op)
                + String.valueOf(frac2.numerator);
        step.result = result;
        step.resultPlus = resultPlus;
        step.resultMinus = resultMinus;


        // A comparison answer is result over 1, so its double value is exactly 1, 0 or -1, as
        // isAnswerWrong expects. Other answers take frac1's denominator, which is the common
        // denominator for + and -, and is replaced in the next step for *.
        if(!operator.equals("?"))
           step.fractions[2] = new Fraction(0, result, frac1.denominator);
        else
            step.fractions[2] = new Fraction(0, result, 1);

        step.highlight = SolutionStep.Highlight.an;

        // The step opens a highlighted group when it is the very first step, and always for
        // division.
        if(steps.size() == 0 || operator.equals("/"))
            step.isHighlighted = true;

        steps.add(step);

       // Multiplication, including division after the inversion, needs a second step for the
       // denominators.
       if(op.equals("*"))
       {

           step = new SolutionStep();

           step.description = String.format(
                   "Multiply first denominator (%d) by second denominator (%d)",
                   frac1.denominator, frac2.denominator);
           step.fractions[0] = Fraction.copy(frac1);
           step.fractions[1] = Fraction.copy(frac2);
           step.expression =
                   frac1.denominator + highlightOperator(op) + frac2.denominator;

           step.result = frac1.denominator * frac2.denominator;
           step.resultPlus = frac1.denominator * (frac2.denominator - 1);
           step.resultMinus = frac1.denominator * (frac2.denominator + 1);
           // The product fraction, with the numerator from the first step over the product of the
           // denominators; it is not reduced yet.
           step.fractions[2] = new Fraction(0, result, step.result);
           step.highlight = SolutionStep.Highlight.ad;
           steps.add(step);

       }


        return true;

    }

    /*
    Reduce an answer fraction to lowest terms by dividing numerator and denominator by gcd
     */
    protected boolean simplifyByGcd(Fraction frac1, Fraction frac2, Fraction answer)
    {
        //reduce to lowest terms
        long gcd = Fraction.gcd(answer.numerator, answer.denominator);
        // isReducible ensured a nonzero numerator before this call, so gcd is at least 1 and the
        // divisions below cannot divide by zero. Example 6/8: gcd is 2, the first step gives 3
        // over the old 8, and the second gives 3/4.
        SolutionStep step = new SolutionStep();
        step.description = String.format("Simplify answer fraction: divide numerator (%d) by greatest common factor(%d)",
                answer.numerator,
                gcd);
        step.fractions[0] = Fraction.copy(frac1);
        step.fractions[1] = Fraction.copy(frac2);
        step.expression =
                answer.numerator + highlightOperator("/") + gcd;
        long newNumerator = answer.numerator / gcd;

        step.result = newNumerator;
        step.resultPlus = answer.numerator / gcd + 4;
        step.resultMinus = answer.numerator / gcd - 4;

        // The whole part is kept, and a negative numerator stays negative because gcd is never
        // negative.
        step.fractions[2] = new Fraction(answer.whole, newNumerator, answer.denominator);

        step.highlight = SolutionStep.Highlight.an;
        step.isHighlighted = true;
        steps.add(step);

        step = new SolutionStep();
        step.description = String.format("Simplify answer fraction: divide denominator (%d) by greatest common factor(%d)",
                answer.denominator,
                gcd);
        step.fractions[0] = Fraction.copy(frac1);
        step.fractions[1] = Fraction.copy(frac2);
        step.expression =
                answer.denominator + highlightOperator("/") + gcd;
        long newDenominator = answer.denominator / gcd;
        step.result = newDenominator;
        step.resultPlus = answer.denominator / gcd - 4;
        step.resultMinus = answer.denominator / gcd + 4;

        step.fractions[2] = new Fraction(answer.whole, newNumerator, newDenominator);
        step.highlight = SolutionStep.Highlight.ad;
        steps.add(step);

        // The next call checks the reduced answer again; for example, 8/6 reduces to 4/3, which
        // then becomes 1 1/3.
        return true;
    }

}
