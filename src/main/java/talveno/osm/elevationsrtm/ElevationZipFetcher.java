package talveno.osm.elevationsrtm;

/**
 * Names the zipped SRTM elevation tiles.
 */
public class ElevationZipFetcher {

	public interface URLStringGenerator {
		String getUrlString(TilePoint tilePoint);
	}

	/**
	 * @return The tile's name as SRTM files are named, for example "S34E151".
	 */
	public static String getCoordinateString(TilePoint tilePoint) {
		return String.format("%s%02d%s%03d", tilePoint.getLat() < 0 ? "S" : "N",
				Math.abs(tilePoint.getLat()), tilePoint.getLng() < 0 ? "W" : "E",
				Math.abs(tilePoint.getLng()));
	}
}
