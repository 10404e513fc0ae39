/*
 * Entity component holding a location; it stores the given Vector3f reference, so later changes to
 * that vector show through.
 */
package com.syrinia.mattacks.es;

import com.jme3.math.Vector3f;
import com.syrinia.es.EntityComponent;

public class Position implements EntityComponent {

    private final Vector3f location;

    public Position( Vector3f location ) {
        this.location = location;
    }

    public Vector3f getLocation() {
        return location;
    }
}
