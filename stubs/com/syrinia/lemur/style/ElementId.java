/* Stand-in for the GUI toolkit by the game's maker, which is not served: only what the game calls. */
package com.syrinia.lemur.style;

public class ElementId {

    private final String id;

    public ElementId( String id ) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
