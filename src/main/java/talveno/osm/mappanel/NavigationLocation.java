package talveno.osm.mappanel;

/**
 * A place to show on the map and the zoom to show it at.
 */
public class NavigationLocation {

	private final double latitude;
	private final double longitude;
	private final int zoom;

	public NavigationLocation(double latitude, double longitude, int zoom) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.zoom = zoom;
	}
}
