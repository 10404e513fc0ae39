/*
 * Immutable latitude and longitude pair; toString joins them with a comma, for example
 * "-33.8,151.2", which is how clicked coordinates are printed.
 */
package talveno.osm;

public class CoordinateImpl implements Coordinate {

	private final double latitude;
	private final double longitude;

	public CoordinateImpl(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public double getLatitude() {
		return latitude;
	}

	@Override
	public double getLongitude() {
		return longitude;
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
