/*
 * Looks up elevations in metres by mapping a latitude and longitude proportionally across the
 * grid's bounds. It also carries the world's state and file downloader, and takes an OSM tile
 * manager and a vegetation folder by setter.
 */
package talveno.minecraft.core;

import java.io.File;

import talveno.minecraft.core.osm.OSMTileManager;
import talveno.osm.Coordinate;
import talveno.osm.GeoRectangle;

/**
 * The elevation grid of a world, its rows running north to south and its columns west to east.
 */
public class ElevationRepository {
    private final int[][] metres;
    private final GeoRectangle bounds;
    private final StateCoordinateSystem state;
    private final FileDownloader fileDownloader;
    private OSMTileManager osmTileManager;
    private File localVegetationDataFolder;

    public ElevationRepository(int[][] metres, GeoRectangle bounds, StateCoordinateSystem state,
                               FileDownloader fileDownloader) {
        this.metres = metres;
        this.bounds = bounds;
        this.state = state;
        this.fileDownloader = fileDownloader;
    }

    /**
     * @return The elevation in metres of the nearest grid sample, or 0 outside the bounds.
     */
    public int getElevation(Coordinate coordinate) {
        if (!bounds.contains(coordinate)) {
            return 0;
        }
        // metres needs at least one row, and rows at least as long as the first, for this
        // indexing.
        int rows = metres.length;
        int columns = metres[0].length;
        // The fraction across the bounds times the count, truncated: with north -33, south -34 and
        // 100 rows, latitude -33.5 falls in row 50.
        int row = (int) ((bounds.getNorth() - coordinate.getLatitude()) / (bounds.getNorth() - bounds.getSouth()) * rows);
        int column = (int) ((coordinate.getLongitude() - bounds.getWest()) / (bounds.getEast() - bounds.getWest()) * columns);
        // A point on the south or east edge gives a fraction of 1 and so an index equal to the
        // count; min clamps it to the last sample.
        return metres[Math.min(row, rows - 1)][Math.min(column, columns - 1)];
    }

    public StateCoordinateSystem getState() {
        return state;
    }

    public void setOsmTileManager(OSMTileManager osmTileManager) {
        this.osmTileManager = osmTileManager;
    }

    public void setLocalVegetationDataFolder(File localVegetationDataFolder) {
        this.localVegetationDataFolder = localVegetationDataFolder;
    }

    public FileDownloader getFileDownloader() {
        return fileDownloader;
    }
}
