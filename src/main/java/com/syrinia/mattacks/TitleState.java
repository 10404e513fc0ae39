/*
 * Shows a centred window with a title, a message and either one button per supplied action or a
 * single countdown button, and removes itself afterwards. With actions, clicking any of them
 * detaches this state. Without actions, the button text steps from Ready... to Set... to Go! as
 * the duration elapses, with a sound at each step. The follow-up state is attached when the time
 * runs out or the button is clicked. States registered through addJoined are detached when this
 * state is cleaned up.
 */
package com.syrinia.mattacks;

import com.jme3.app.Application;
import com.jme3.app.state.AppState;
import com.jme3.app.state.BaseAppState;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.syrinia.lemur.Action;
import com.syrinia.lemur.ActionButton;
import com.syrinia.lemur.Axis;
import com.syrinia.lemur.Button;
import com.syrinia.lemur.Command;
import com.syrinia.lemur.Container;
import com.syrinia.lemur.Label;
import com.syrinia.lemur.component.SpringGridLayout;
import com.syrinia.lemur.style.ElementId;

import java.util.ArrayList;
import java.util.List;

/**
 *  Displays a title and message with either custom action buttons
 *  or a timed start countdown, and then removes itself.  
 */
public class TitleState extends BaseAppState {

    private final String title;
    private final String message;
    private final AppState state;
    private final Action[] actions;
    private Container window;
    private final CloseTitle closer = new CloseTitle();
    private final Starter starter = new Starter();
    private final List<AppState> joined = new ArrayList<AppState>();
    private Button start;
    /**
     * Seconds left in the countdown; totalTime keeps the starting duration so the step thresholds
     * stay fixed fractions of it.
     */
    private float time;
    private float totalTime;
    private SoundCommand ping1;
    private SoundCommand ping2;

    public TitleState( String title, String message, AppState state, float duration, Action... actions ) {
        this.title = title;
        this.message = message;
        this.state = state;
        this.time = duration;
        this.totalTime = duration;
        this.actions = actions;
    }
    
    /**
     * Joined states are only detached, in cleanup, so they share this state's removal; this class
     * never attaches them.
     */
    public void addJoined( AppState state ) {
        joined.add(state);
    }
    
    @Override
    protected void initialize( Application app ) {
        window = new Container(new ElementId("window.container"));        
        window.addChild(new Label(title, new ElementId("window.title.label")));
        window.addChild(new Label(message));
        
        Container buttons = window.addChild(new Container(new SpringGridLayout(Axis.X, Axis.Y), 
                                                          new ElementId("window.buttons.container")));
        
        if( actions != null && actions.length > 0 ) {
            for( Action a : actions ) {
                if( a != null ) {
                    // Null entries in the actions array are skipped, so no button is created for
                    // them.
                    buttons.addChild(new ActionButton(a)).addClickCommands(closer);
                }
            }        
        } else {
            start = buttons.addChild(new Button("Ready..."));
            start.addClickCommands(starter);
        }
                                                          
        ping1 = SoundCommand.create(app.getAssetManager(), "Sounds/zap1.ogg", true);  
        ping2 = SoundCommand.create(app.getAssetManager(), "Sounds/zap2.ogg", true);  
    } 
    
    /**
     * Detaches this state before attaching the follow-up state, if one was given; both the
     * countdown and the Ready button lead here.
     */
    protected void start() {
        getStateManager().detach(this);
        if( state != null ) {
            getStateManager().attach(state);
        }        
    }
    
    @Override
    protected void cleanup(Application app) {
        window = null;
        for( AppState state : joined ) {
            getStateManager().detach(state);        
        } 
    }
    
    @Override
    public void update( float tpf ) {
        // If we have custom actions then we've already decided that once
        // we're attached we never go away without user input
        if( actions == null || actions.length == 0 ) {
            time -= tpf;
            
            // Step the start button text through the countdown
            if( start != null ) {
                // With a duration of 3 seconds, the text reads Set... while time is at least 0.99
                // and below 1.98, and Go! below 0.99. Comparing against the current text makes
                // each sound play once per step.
                if( time >= totalTime * 0.33f && time < totalTime * 0.66f ) {
                    String text = "Set...";
                    if( !text.equals(start.getText()) ) {
                        start.setText(text);                    
                        ping1.execute(start);
                    }                
                } else if( time < totalTime * 0.33f ) {
                    String text = "Go!";
                    if( !text.equals(start.getText()) ) {
                        start.setText(text);                    
                        ping2.execute(start);
                    }
                }
            }
            
            if( time < 0 ) {
                start();
            }
        }                
    }
    
    @Override
    protected void onEnable() {
        // The cast requires the running application to be Main, whose GUI node receives the
        // window.
        Main main = (Main)getApplication();
        Camera cam = main.getCamera();
        Vector3f pref = window.getPreferredSize();
        // Centres the window: the x offset subtracts half its width and the y offset adds half its
        // height, so with an 800 by 600 camera and a 200 by 100 window it sits at 300, 350.
        window.setLocalTranslation(cam.getWidth() * 0.5f - pref.x * 0.5f, 
                                   cam.getHeight() * 0.5f + pref.y * 0.5f, 0);                                
        main.getGuiNode().attachChild(window);
        if( start != null ) {
            // Plays the first ping as the Ready... button appears.
            ping1.execute(start);
        }
    }
    
    @Override
    protected void onDisable() {
        window.removeFromParent();
    }
    
    private class CloseTitle implements Command<Button> {
        public void execute( Button source ) {
            getStateManager().detach(TitleState.this);
        }
    }
    
    private class Starter implements Command<Button> {
        public void execute( Button source ) {
            start();
        }
    }
}
