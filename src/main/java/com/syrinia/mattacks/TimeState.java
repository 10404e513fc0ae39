package com.syrinia.mattacks;

import com.jme3.app.Application;
import com.jme3.app.state.BaseAppState;

/**
 *  Used to track a standardized time across several different 
 *  AppStates so that they can all perform their specific update logic
 *  against the same standardized time slice.
 */
public class TimeState extends BaseAppState {

    private TimeSource timeSource;
    
    public TimeState() {
        this(new TimeSource());
    }
    
    public TimeState( TimeSource timeSource ) {
        this.timeSource = timeSource;
    }
    
    public long getTime() {
        return timeSource.getFrameTime();   
    }
    
    public long getFrameDelta() {
        return timeSource.getFrameDelta();    
    }    
    
    public double getFrameDeltaSecs() {
        return timeSource.getFrameDelta() / 1000000000.0;    
    }
    
    @Override
    protected void initialize( Application app ) {
    } 
    
    @Override
    protected void cleanup(Application app) {
    }
    
    @Override
    protected void onEnable() {
        timeSource.reset();
    } 
    
    @Override
    public void update( float tpf ) {
        timeSource.newFrame();
    } 
    
    @Override
    protected void onDisable() {
    }   
}
