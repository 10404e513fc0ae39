/* Stand-in for the GUI toolkit by the game's maker, which is not served: only what the game calls. */
package com.syrinia.lemur;

public interface Command<S> {

    void execute( S source );
}
