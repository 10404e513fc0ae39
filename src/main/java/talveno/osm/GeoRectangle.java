/*
 * Keeps four edges in degrees as given, with no check that north is above south or east beyond
 * west.
 */
package talveno.osm;

import java.util.Collection;

/**
 * A rectangle of latitudes and longitudes.
 */
public class GeoRectangle {

	private final double north;
	private final double south;
	private final double east;
	private final double west;

	public GeoRectangle(double north, double south, double east, double west) {
		this.north = north;
		this.south = south;
		this.east = east;
		this.west = west;
	}

	/**
	 * @return The smallest rectangle holding all the coordinates.
	 */
	public static GeoRectangle getBoundingBox(Collection<? extends Coordinate> coordinates) {
		// Starts from inverted extremes, so the first coordinate sets all four edges; an empty
		// collection returns the box north -90, south 90, which contains no point.
		double north = -90, south = 90, east = -180, west = 180;
		for (Coordinate c : coordinates) {
			north = Math.max(north, c.getLatitude());
			south = Math.min(south, c.getLatitude());
			east = Math.max(east, c.getLongitude());
			west = Math.min(west, c.getLongitude());
		}
		return new GeoRectangle(north, south, east, west);
	}

	public Coordinate getCentreCoordinate() {
		// Plain average of opposite edges, for example north -33 and south -35 give latitude -34.
		return new CoordinateImpl((north + south) / 2, (east + west) / 2);
	}

	/**
	 * Inclusive on every edge, so a point on a shared border, such as longitude 141.0 between two
	 * state boxes, lies in both, and a search taking the first match decides which.
	 */
	public boolean contains(Coordinate c) {
		return c.getLatitude() <= north && c.getLatitude() >= south
				&& c.getLongitude() <= east && c.getLongitude() >= west;
	}

	public double getNorth() {
		return north;
	}

	public double getSouth() {
		return south;
	}

	public double getEast() {
		return east;
	}

	public double getWest() {
		return west;
	}
}
