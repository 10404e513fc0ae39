/*
 * Loads a world from a folder holding world.properties and elevation.png, downloading missing
 * files first when built from a key. It converts between degrees and cells with a flat
 * approximation: fixed metres per degree of latitude, and that figure times the cosine of the
 * centre latitude per degree of longitude. Heights are elevation metres divided by the cell size.
 */
package talveno.minecraft.core;

import com.jme3.math.Vector3f;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

import talveno.minecraft.terrain3d.AwtImageReader;
import talveno.minecraft.terrain3d.states.States;
import talveno.osm.Coordinate;
import talveno.osm.CoordinateImpl;
import talveno.osm.GeoRectangle;

/**
 * A rectangle of the earth in square cells of getCellSize() metres. x runs east and y (the
 * scene's z) runs south from the north-west corner.
 */
public class World {
    /**
     * Order matters: FILES[0] is read as the properties and FILES[1] as the elevation image.
     */
    private static final String[] FILES = {"world.properties", "elevation.png"};
    private static final double METRES_PER_DEGREE = 111320;
    private final GeoRectangle bounds;
    private final int cellSize;
    private final double metresPerDegreeLongitude;
    private final ElevationRepository elevationRepository;

    /**
     * Loads world.properties (north, south, east and west in degrees, cellSize in metres) and
     * elevation.png from the folder.
     */
    public World(File folder, AwtImageReader imageReader, States states) throws IOException {
        this(folder, null, imageReader, states, 1);
    }

    /**
     * Downloads the world's files from TALVENO_WOLLEMI_URL/key/ into cacheFolder/key/, unless
     * they are already there, then loads them with the cell size times rescale.
     */
    public World(String key, File cacheFolder, AwtImageReader imageReader, Coordinate start, int rescale)
            throws IOException {
        // The base URL comes from the TALVENO_WOLLEMI_URL environment variable, read before
        // anything downloads; if it is unset, IllegalStateException is thrown.
        this(new File(cacheFolder, key), getWollemiUrl() + "/" + key + "/", imageReader, new States(), rescale);
    }

    private World(File folder, String url, AwtImageReader imageReader, States states, int rescale)
            throws IOException {
        FileDownloader fileDownloader = new FileDownloader();
        for (String name : FILES) {
            File file = new File(folder, name);
            // A null URL, as the folder constructor passes, skips downloading, so both files must
            // already exist.
            if (url != null && !file.exists()) {
                fileDownloader.download(url + name, file);
            }
        }
        Properties properties = new Properties();
        try (Reader reader = new FileReader(new File(folder, FILES[0]))) {
            properties.load(reader);
        }
        bounds = new GeoRectangle(Double.parseDouble(properties.getProperty("north")),
                Double.parseDouble(properties.getProperty("south")),
                Double.parseDouble(properties.getProperty("east")),
                Double.parseDouble(properties.getProperty("west")));
        // rescale multiplies the stored cell size: 30 with a rescale of 2 gives 60 m cells.
        cellSize = Integer.parseInt(properties.getProperty("cellSize")) * rescale;
        // At a centre latitude of 60 degrees the cosine is 0.5, giving 55,660 m per degree of
        // longitude.
        metresPerDegreeLongitude = METRES_PER_DEGREE
                * Math.cos(Math.toRadians(bounds.getCentreCoordinate().getLatitude()));
        elevationRepository = new ElevationRepository(imageReader.read(new File(folder, FILES[1])), bounds,
                states.getState(bounds.getCentreCoordinate()), fileDownloader);
    }

    private static String getWollemiUrl() {
        String url = System.getenv("TALVENO_WOLLEMI_URL");
        if (url == null) {
            throw new IllegalStateException("TALVENO_WOLLEMI_URL is not set");
        }
        return url;
    }

    public Point translateGPSToWorldCoordinate(Coordinate coordinate) {
        // Floors the metres east of the west edge and south of the north edge into cells: with 10
        // m cells, 0.001 degrees south of north is 111.32 m, cell y 11. Points west or north of
        // the bounds give negative cells.
        return new Point((int) Math.floor((coordinate.getLongitude() - bounds.getWest()) * metresPerDegreeLongitude / cellSize),
                (int) Math.floor((bounds.getNorth() - coordinate.getLatitude()) * METRES_PER_DEGREE / cellSize));
    }

    public Coordinate translateWorldCoordinateToGPS(int x, int z) {
        // The +0.5 gives the centre of the cell, so translateGPSToWorldCoordinate maps the result
        // back to the same cell.
        return new CoordinateImpl(bounds.getNorth() - (z + 0.5) * cellSize / METRES_PER_DEGREE,
                bounds.getWest() + (x + 0.5) * cellSize / metresPerDegreeLongitude);
    }

    /**
     * @return The ground's height in cells, or 0 outside the bounds.
     */
    public int getWorldHeight(Point point) {
        // Integer division truncates: 57 m with 10 m cells is 5 cells.
        return elevationRepository.getElevation(translateWorldCoordinateToGPS(point.getX(), point.getY())) / cellSize;
    }

    public int getWorldHeight(Vector3f location) {
        // Flooring keeps negative positions in the right cell: x -0.5 gives cell -1, where a plain
        // cast would give 0.
        return getWorldHeight(new Point((int) Math.floor(location.x), (int) Math.floor(location.z)));
    }

    public int getCellSize() {
        return cellSize;
    }

    public GeoRectangle getBounds() {
        return bounds;
    }

    public ElevationRepository getElevationRepository() {
        return elevationRepository;
    }
}
