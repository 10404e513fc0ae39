package talveno.osm;

/**
 * A place on the earth in decimal degrees, so southern latitudes and western longitudes are
 * negative.
 */
public interface Coordinate {

	double getLatitude();

	double getLongitude();
}
