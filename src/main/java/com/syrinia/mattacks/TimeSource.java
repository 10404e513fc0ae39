package com.syrinia.mattacks;

/**
 *  Used to track a standardized time across several different 
 *  AppStates so that they can all perform their specific update logic
 *  against the same standardized time slice.
 */
public class TimeSource {

    private long time;
    private long lastFrame;
    
    public TimeSource() {
    }
    
    public void reset() {
        newFrame();
        newFrame();
    }
    
    public void newFrame() {
        lastFrame = time;
        time = System.nanoTime();
    }
    
    public long getFrameTime() {
        return time;   
    }
    
    public long getFrameDelta() {
        return time - lastFrame;    
    }    
}
