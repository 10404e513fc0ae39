/*
 * Starts a jME application without the settings dialog, with time, entity data and sound states,
 * then on init sets up the Gui and attaches the title state with its two texts, null and 3.
 */
package com.syrinia.mattacks;

import com.jme3.app.SimpleApplication;
import com.syrinia.lemur.Gui;

/**
 *  Starts the game with its title and the start countdown.
 */
public class Main extends SimpleApplication {

    public static void main( String... args ) {
        Main main = new Main();
        main.setShowSettings(false);
        main.start();
    }

    public Main() {
        // States passed to this constructor are already in the state manager when simpleInitApp
        // runs.
        super(new TimeState(), new EntityDataState(), new SoundState());
    }

    @Override
    public void simpleInitApp() {
        Gui.initialize(this);
        stateManager.attach(new TitleState("Flash Card Arithmetic",
                                           "Answer each card as fast as you can.",
                                           null, 3));
    }
}
