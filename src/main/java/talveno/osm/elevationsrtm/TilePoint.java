package talveno.osm.elevationsrtm;

/**
 * The south-west corner of a one-degree elevation tile.
 */
public class TilePoint {

	private final int lat;
	private final int lng;

	public TilePoint(int lat, int lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public int getLat() {
		return lat;
	}

	public int getLng() {
		return lng;
	}
}
