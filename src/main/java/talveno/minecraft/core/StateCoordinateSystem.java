/*
 * Immutable pair of a state name and its bounding rectangle, which World looks up from States by
 * the centre of its bounds.
 */
package talveno.minecraft.core;

import talveno.osm.GeoRectangle;

/**
 * An Australian state or territory and its coarse bounds.
 */
public class StateCoordinateSystem {
    private final String name;
    private final GeoRectangle bounds;

    public StateCoordinateSystem(String name, GeoRectangle bounds) {
        this.name = name;
        this.bounds = bounds;
    }

    public String getName() {
        return name;
    }

    public GeoRectangle getBounds() {
        return bounds;
    }
}
