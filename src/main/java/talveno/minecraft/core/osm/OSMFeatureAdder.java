package talveno.minecraft.core.osm;

import talveno.minecraft.core.World;
import talveno.osm.GeoRectangle;

/**
 * Holds the world and the area whose OpenStreetMap features it is given.
 */
public class OSMFeatureAdder {
    private final World world;
    private final GeoRectangle bounds;

    public OSMFeatureAdder(World world, GeoRectangle bounds) {
        this.world = world;
        this.bounds = bounds;
    }
}
