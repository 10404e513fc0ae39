package talveno.minecraft.terrain3d;

import talveno.minecraft.core.osm.OSMFeatureAdder;
import talveno.minecraft.core.osm.OSMTileManager;
import talveno.osm.GeoRectangle;

/**
 * Holds the feature adder and the area of a world loaded from a folder.
 */
public class LocalOSMTileManager implements OSMTileManager {
    private final OSMFeatureAdder osmFeatureAdder;
    private final GeoRectangle bounds;

    public LocalOSMTileManager(OSMFeatureAdder osmFeatureAdder, GeoRectangle bounds) {
        this.osmFeatureAdder = osmFeatureAdder;
        this.bounds = bounds;
    }
}
