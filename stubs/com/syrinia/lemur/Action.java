/* Stand-in for the GUI toolkit by the game's maker, which is not served: only what the game calls. */
package com.syrinia.lemur;

/**
 *  A named command that an ActionButton shows and runs.
 */
public abstract class Action {

    private final String name;

    public Action( String name ) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void execute( Button source );
}
