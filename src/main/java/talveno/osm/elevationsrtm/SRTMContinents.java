package talveno.osm.elevationsrtm;

/**
 * Finds the SRTM3 continent folder of a tile from coarse latitude and longitude boxes.
 */
public class SRTMContinents {

	/** Each row is a folder name, then the box's south, north, west and east in degrees. */
	private static final Object[][] BOXES = {
		{ "Australia", -44, -10, 112, 154 },
		{ "Islands", -48, -34, 165, 179 },
		{ "Islands", 18, 23, -161, -154 },
		{ "Africa", -35, 35, -18, 52 },
		{ "Eurasia", -11, 60, 52, 180 },
		{ "Eurasia", 35, 60, -11, 52 },
		{ "North_America", 15, 60, -170, -52 },
		{ "South_America", -56, 15, -93, -32 },
	};

	/**
	 * @return The folder holding the tile, or null where SRTM has no tile.
	 */
	public String getContinent(TilePoint tilePoint) {
		for (Object[] box : BOXES) {
			if (tilePoint.getLat() >= (int) box[1] && tilePoint.getLat() < (int) box[2]
					&& tilePoint.getLng() >= (int) box[3] && tilePoint.getLng() < (int) box[4]) {
				return (String) box[0];
			}
		}
		return null;
	}
}
