package com.dorlabex.fractionsstepbystep;

/*
Class to represent one step in a solution
 */

class SolutionStep {

    //part of the fractions a step works on: first, second or answer fraction's whole, numerator or denominator
    enum Highlight { f1w, f1n, f1d,
        f2w, f2n, f2d,
        aw, an, ad };

    String description;             //text explaining the step
    String expression;              //step expression (e.g. ( 8 * 5) + 4)
    /*
    Answers: Used for step expressions: hard to tell apart nearest/incorrect answers unless they
        are present here.
     */
    long result;                    //the answer for expression
    /**
     * Plausible wrong values derived from the same inputs as result.
     */
    long resultPlus, resultMinus;   //nearest incorrect (wrong) answers for expression
    Highlight highlight;            //portion of fraction to be highlighted if any
    /**
     * Marks the first step of a group, e.g. the first of the common-denominator or simplify steps.
     */
    boolean isHighlighted = false;  //is this the first step of a group of steps?
    /**
     * Index 0 is the first fraction, 1 the second and 2 the answer; the answer is null until the
     * operator has been applied.
     */
    Fraction[] fractions;           //the two fraction in expression and optional answer

    /*
    Constructor
    Only array allocated for fractions
     */
    public SolutionStep() {
        // The three slots start null and are filled by StepBuilder.
        fractions = new Fraction[3];
    }

    /*
    Convert the step description to a string: used in ListView control
     */
    public String toString() {
        return description;
    }
}
