/*
 * Builds a list of flash cards of the requested total.
 */
package com.syrinia.mattacks;

import com.syrinia.mattacks.es.FlashCard;

import java.util.List;

public interface ProblemSetFactory {

    public List<FlashCard> createProblems( int total );
}
