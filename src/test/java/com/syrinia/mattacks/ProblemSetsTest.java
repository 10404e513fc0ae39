/*
 * Checks the arithmetic card builders without a game window: each factory draws operands from
 * inclusive ranges and must give distinct cards when asked for no more than the ranges hold, with
 * answers that fit the operation. The sets must fill the requested count by repeating cards when
 * the ranges hold fewer.
 */
package com.syrinia.mattacks;

import static org.junit.jupiter.api.Assertions.*;

import com.syrinia.mattacks.es.FlashCard;

import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

public class ProblemSetsTest {

    @Test
    public void factoriesGiveTotalCardsFromTheirRanges() {
        // Ranges 1 to 3 and 4 to 5 hold 3 × 2 = 6 pairs, so asking for 6 must give each pair once,
        // which the six distinct toString values check.
        List<FlashCard> add = ProblemSets.additionFactory(1, 3, 4, 5).createProblems(6);
        assertEquals(6, add.size());
        assertEquals(6, new HashSet<String>(add.stream().map(FlashCard::toString).toList()).size());
        for( FlashCard c : add ) {
            assertTrue(c.getA() >= 1 && c.getA() <= 3 && c.getB() >= 4 && c.getB() <= 5);
            assertEquals(c.getA() + c.getB(), c.getAnswer());
        }
        // 21 is 1 + 2 + … + 6, the count of pairs with b at most a when a runs 0 to 5, and no
        // answer may be negative.
        for( FlashCard c : ProblemSets.subtractionFactory(0, 5, 0, 9).createProblems(21) ) {
            assertTrue(c.getAnswer() >= 0, c.toString());
        }
        for( FlashCard c : ProblemSets.multiplicationFactory(2, 3, 7, 7).createProblems(2) ) {
            assertEquals(c.getA() * c.getB(), c.getAnswer());
        }
        // 81 is 9 × 9 cards; each must satisfy a = answer × b, so a division card is built from a
        // product.
        for( FlashCard c : ProblemSets.divisionFactory(1, 9, 1, 9).createProblems(81) ) {
            assertEquals(c.getA(), c.getAnswer() * c.getB(), c.toString());
        }
        // toString writes the operands around " x ", so multiply(7, 3) reads "7 x 3".
        assertEquals("7 x 3", FlashCard.multiply(7, 3).toString());
    }

    @Test
    public void setsRepeatCardsWhenTheRangesHoldFewer() {
        // With both operand ranges a single value, 2 + 3 is the only card, so five requested cards
        // all answer 5.
        List<FlashCard> add = ProblemSets.addSet(5, 2, 2, 3, 3);
        assertEquals(5, add.size());
        assertTrue(add.stream().allMatch(c -> c.getAnswer() == 5));
        // Four subtraction cards, each with b no larger than a and so a non-negative answer.
        List<FlashCard> sub = ProblemSets.subtractSet(4, 1, 2, 0, 5);
        assertEquals(4, sub.size());
        assertTrue(sub.stream().allMatch(c -> c.getAnswer() >= 0 && c.getB() <= c.getA()));
    }
}
