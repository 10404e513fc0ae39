/* Stand-in for the GUI toolkit by the game's maker, which is not served: only what the game calls. */
package com.syrinia.lemur;

import com.syrinia.lemur.style.ElementId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  A label that runs its click commands when clicked.
 */
public class Button extends Label {

    private final List<Command<? super Button>> commands = new ArrayList<Command<? super Button>>();

    public Button( String s ) {
        super(s, new ElementId("button"));
    }

    @SafeVarargs
    public final void addClickCommands( Command<? super Button>... add ) {
        commands.addAll(Arrays.asList(add));
    }

    public void click() {
        for( Command<? super Button> c : commands ) {
            c.execute(this);
        }
    }
}
