/*
 * Builds shuffled lists of arithmetic flash cards from two inclusive operand ranges. It works
 * either through factory objects that hold the ranges and are later asked for a count, or through
 * the direct addSet and subtractSet calls. Each generator enumerates every operand pair and
 * doubles the list until it holds at least the requested count. It then shuffles the list and
 * returns the first total entries as a view over it. Subtraction caps the second operand at the
 * first, and division builds its dividend from a product so every quotient is a whole number.
 */
package com.syrinia.mattacks;

import com.syrinia.mattacks.es.FlashCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProblemSets {

    /**
     * Returns a factory that produces a + b cards for every a in aMin..aMax and b in bMin..bMax,
     * both bounds inclusive.
     */
    public static ProblemSetFactory additionFactory( int aMin, int aMax,
                                                     int bMin, int bMax ) {
        return new Addition(aMin, aMax, bMin, bMax);
    }

    /**
     * The ranges are fixed at construction, so each createProblems call enumerates the same pairs
     * and only the shuffle and the count differ.
     */
    private static class Addition implements ProblemSetFactory {
        private final int aMin;
        private final int aMax;
        private final int bMin;
        private final int bMax;

        public Addition( int aMin, int aMax, int bMin, int bMax ) {
            this.aMin = aMin;
            this.aMax = aMax;
            this.bMin = bMin;
            this.bMax = bMax;
        }

        public List<FlashCard> createProblems( int total ) {
            List<FlashCard> results = new ArrayList<FlashCard>();
            for( int a = aMin; a <= aMax; a++ ) {
                for( int b = bMin; b <= bMax; b++ ) {
                    results.add(FlashCard.add(a, b));
                }
            }

            // Make sure we're doubled enough
            while( results.size() < total ) {
                // Appending the list to itself duplicates the existing card references rather than
                // creating new cards. For example, 3 a-values by 2 b-values give 6 cards, and a
                // total of 20 grows the list from 6 to 12 to 24 before the shuffle.
                results.addAll(results);
            }
            Collections.shuffle(results);

            // The result is a subList view of the shuffled list with exactly total entries, and it
            // holds repeats only when total exceeds the number of distinct pairs.
            return results.subList(0,total);
        }
    }

    public static ProblemSetFactory subtractionFactory( int aMin, int aMax,
                                                        int bMin, int bMax ) {
        return new Subtraction(aMin, aMax, bMin, bMax);
    }

    private static class Subtraction implements ProblemSetFactory {
        private final int aMin;
        private final int aMax;
        private final int bMin;
        private final int bMax;

        public Subtraction( int aMin, int aMax, int bMin, int bMax ) {
            this.aMin = aMin;
            this.aMax = aMax;
            this.bMin = bMin;
            this.bMax = bMax;
        }

        public List<FlashCard> createProblems( int total ) {
            List<FlashCard> results = new ArrayList<FlashCard>();
            for( int a = aMin; a <= aMax; a++ ) {
                // Limits b to at most a so that a - b is never negative; with a = 3, bMin = 0 and
                // bMax = 5 the inner loop runs b = 0..3, giving four cards for that a.
                int max = Math.min(a, bMax);
                for( int b = bMin; b <= max; b++ ) {
                    results.add(FlashCard.subtract(a, b));
                }
            }

            // Make sure we're doubled enough
            while( results.size() < total ) {
                results.addAll(results);
            }
            Collections.shuffle(results);

            return results.subList(0,total);
        }
    }

    public static ProblemSetFactory multiplicationFactory( int aMin, int aMax,
                                                        int bMin, int bMax ) {
        return new Multiplication(aMin, aMax, bMin, bMax);
    }

    private static class Multiplication implements ProblemSetFactory {
        private final int aMin;
        private final int aMax;
        private final int bMin;
        private final int bMax;

        public Multiplication( int aMin, int aMax, int bMin, int bMax ) {
            this.aMin = aMin;
            this.aMax = aMax;
            this.bMin = bMin;
            this.bMax = bMax;
        }

        public List<FlashCard> createProblems( int total ) {
            List<FlashCard> results = new ArrayList<FlashCard>();
            for( int a = aMin; a <= aMax; a++ ) {
                for( int b = bMin; b <= bMax; b++ ) {
                    results.add(FlashCard.multiply(a, b));
                }
            }

            // Make sure we're doubled enough
            while( results.size() < total ) {
                results.addAll(results);
            }
            Collections.shuffle(results);

            return results.subList(0,total);
        }
    }

    public static ProblemSetFactory divisionFactory( int aMin, int aMax,
                                                        int bMin, int bMax ) {
        return new Division(aMin, aMax, bMin, bMax);
    }

    private static class Division implements ProblemSetFactory {
        private final int aMin;
        private final int aMax;
        private final int bMin;
        private final int bMax;

        public Division( int aMin, int aMax, int bMin, int bMax ) {
            this.aMin = aMin;
            this.aMax = aMax;
            this.bMin = bMin;
            this.bMax = bMax;
        }

        public List<FlashCard> createProblems( int total ) {
            List<FlashCard> results = new ArrayList<FlashCard>();
            for( int a = aMin; a <= aMax; a++ ) {
                for( int b = bMin; b <= bMax; b++ ) {
                    // Multiplying first makes the dividend an exact multiple of b, so the card's
                    // quotient is a; for a = 4 and b = 3 the card is 12 divided by 3.
                    int numerator = a * b;
                    results.add(FlashCard.divide(numerator, b));
                }
            }

            // Make sure we're doubled enough
            while( results.size() < total ) {
                results.addAll(results);
            }
            Collections.shuffle(results);

            return results.subList(0,total);
        }
    }

    /**
     * Same enumeration, doubling, shuffle and truncation as the addition factory, but done at once
     * from the arguments without keeping a factory.
     */
    public static List<FlashCard> addSet( int total, int aMin, int aMax, int bMin, int bMax ) {
        List<FlashCard> results = new ArrayList<FlashCard>();
        for( int a = aMin; a <= aMax; a++ ) {
            for( int b = bMin; b <= bMax; b++ ) {
                results.add(FlashCard.add(a, b));
            }
        }

        // Make sure we're doubled enough
        while( results.size() < total ) {
            results.addAll(results);
        }
        Collections.shuffle(results);

        return results.subList(0,total);
    }

    /**
     * Direct form of the subtraction generator, again limiting b to a.
     */
    public static List<FlashCard> subtractSet( int total, int aMin, int aMax, int bMin, int bMax ) {
        List<FlashCard> results = new ArrayList<FlashCard>();
        for( int a = aMin; a <= aMax; a++ ) {
            int max = Math.min(a, bMax);
            for( int b = bMin; b <= max; b++ ) {
                results.add(FlashCard.subtract(a, b));
            }
        }

        // Make sure we're doubled enough
        while( results.size() < total ) {
            results.addAll(results);
        }
        Collections.shuffle(results);

        return results.subList(0,total);
    }


}
