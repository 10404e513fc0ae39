package talveno.minecraft.core.osm;

import java.io.File;

import talveno.minecraft.core.FileDownloader;
import talveno.minecraft.core.World;

/**
 * Holds what an online world's OpenStreetMap tiles are fetched with and cached in.
 */
public class OnlineOSMTileManager implements OSMTileManager {
    private final FileDownloader fileDownloader;
    private final File cacheFolder;
    private final World world;

    public OnlineOSMTileManager(FileDownloader fileDownloader, File cacheFolder, World world) {
        this.fileDownloader = fileDownloader;
        this.cacheFolder = cacheFolder;
        this.world = world;
    }
}
