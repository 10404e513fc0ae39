/*
 * Immutable arithmetic problem component: the static factories fill in the operator symbol and
 * compute the answer with Java int arithmetic, and toString shows the question without its answer.
 */
package com.syrinia.mattacks.es;

import com.syrinia.es.EntityComponent;

/**
 *  One arithmetic problem: two operands, the operator and the answer.
 */
public class FlashCard implements EntityComponent {

    private final int a;
    private final int b;
    private final String operator;
    private final int answer;

    public FlashCard( int a, int b, String operator, int answer ) {
        this.a = a;
        this.b = b;
        this.operator = operator;
        this.answer = answer;
    }

    public static FlashCard add( int a, int b ) {
        return new FlashCard(a, b, "+", a + b);
    }

    public static FlashCard subtract( int a, int b ) {
        return new FlashCard(a, b, "-", a - b);
    }

    public static FlashCard multiply( int a, int b ) {
        // The product wraps on int overflow, as the sum and difference do.
        return new FlashCard(a, b, "x", a * b);
    }

    public static FlashCard divide( int a, int b ) {
        // Integer division truncates toward zero, so divide(7, 2) gives 3 and divide(-7, 2) gives
        // -3; a b of 0 throws ArithmeticException.
        return new FlashCard(a, b, "/", a / b);
    }

    public int getA() {
        return a;
    }

    public int getB() {
        return b;
    }

    public String getOperator() {
        return operator;
    }

    public int getAnswer() {
        return answer;
    }

    @Override
    public String toString() {
        return a + " " + operator + " " + b;
    }
}
