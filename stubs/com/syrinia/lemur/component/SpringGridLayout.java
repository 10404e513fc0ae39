/* Stand-in for the GUI toolkit by the game's maker, which is not served: only what the game calls. */
package com.syrinia.lemur.component;

import com.syrinia.lemur.Axis;

/**
 *  Lays a container's children out one after another along the major axis.
 */
public class SpringGridLayout {

    private final Axis major;

    public SpringGridLayout( Axis major, Axis minor ) {
        this.major = major;
    }

    public Axis getMajorAxis() {
        return major;
    }
}
