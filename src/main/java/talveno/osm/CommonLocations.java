/*
 * Static fields naming fixed points: Loftus as two doubles, a whole-world view, and Coordinate
 * constants for New South Wales towns and four capitals.
 */
package talveno.osm;

import talveno.osm.mappanel.NavigationLocation;

/**
 * Static helper class which holds common locations. 
 * 
 *
 */
public class CommonLocations {

	/**
	 * Decimal degrees east; pairs with LOFTUS_LAT.
	 */
	public static final double LOFTUS_LNG = 151.048;

	/**
	 * Negative because the point lies south of the equator.
	 */
	public static final double LOFTUS_LAT = -34.0436;

	/** The whole world! */
	public static NavigationLocation WHOLE_WORLD = new NavigationLocation(60, -120, 3);
	
	/**
	 * The first argument fits latitude's ±90 range; the second, above 90, must be a longitude.
	 */
	public static Coordinate HURSTVILLE = new CoordinateImpl(-33.9673, 151.1025);
	public static Coordinate ST_LEONARDS = new CoordinateImpl(-33.8235, 151.1943);
	public static Coordinate MUSWELLBROOK = new CoordinateImpl(-32.2615, 150.8859);
	public static Coordinate MAITLAND = new CoordinateImpl(-32.738, 151.5523);
	public static Coordinate GOSFORD = new CoordinateImpl(-33.4305, 151.3388);
	public static Coordinate NEWCASTLE = new CoordinateImpl(-32.9158, 151.7446);
	public static Coordinate ADAMSTOWN = new CoordinateImpl(-32.9340, 151.7202);

	/**
	 * Given to six decimals, finer than the four used above.
	 */
	public static Coordinate HOBART = new CoordinateImpl(-42.897010, 147.236629);
	public static Coordinate MELBOURNE = new CoordinateImpl(-37.792784, 144.941993);
	public static Coordinate ADELAIDE = new CoordinateImpl(-34.936977, 138.602882);
	public static Coordinate BRISBANE = new CoordinateImpl(-27.503324, 153.032785);

	
}
