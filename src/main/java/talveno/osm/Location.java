/*
 * A coordinate that also carries an OpenStreetMap id and an elevation in whole metres. Equality
 * and hash use only the id, so two nodes with the same id but different positions count as one in
 * sets and maps, and toString prints just the id.
 */
package talveno.osm;

/**
 * An OpenStreetMap node with its elevation in metres. Locations are equal when their ids are.
 */
public class Location extends CoordinateImpl {

	private final String openStreetMapID;
	private final int elevation;

	public Location(String openStreetMapID, double latitude, double longitude, int elevation) {
		super(latitude, longitude);
		this.openStreetMapID = openStreetMapID;
		this.elevation = elevation;
	}

	public String getOpenStreetMapID() {
		return openStreetMapID;
	}

	public int getElevation() {
		return elevation;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Location && ((Location) o).openStreetMapID.equals(openStreetMapID);
	}

	@Override
	public int hashCode() {
		return openStreetMapID.hashCode();
	}

	@Override
	public String toString() {
		return openStreetMapID;
	}
}
