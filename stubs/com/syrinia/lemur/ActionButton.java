/* Stand-in for the GUI toolkit by the game's maker, which is not served: only what the game calls. */
package com.syrinia.lemur;

/**
 *  A button named and run by its action.
 */
public class ActionButton extends Button {

    public ActionButton( Action action ) {
        super(action.getName());
        addClickCommands(action::execute);
    }
}
