package talveno.minecraft.core.osm;

/**
 * Where a world's OpenStreetMap tiles come from.
 */
public interface OSMTileManager {
}
