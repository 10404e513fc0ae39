/*
 * Builds a tile's download URL as prefix, ElevationZipFetcher coordinate string and zip suffix, or
 * null when SRTMContinents finds no continent for it.
 */
package talveno.osm.elevationsrtm;

/**
 * Generate URL strings for SRTM3 elevation tiles. 
 * 
 *
 */
public class SRTM3URLGenerator implements ElevationZipFetcher.URLStringGenerator {

	private static final String SUFFIX = ".hgt.zip";

	private static final String PREFIX = "http://tiles.example/"
			+ "srtm/";
	
	private SRTMContinents srtmContinents = new SRTMContinents();

	@Override
	public String getUrlString(TilePoint tilePoint) {
		// Only tested for null; not placed in the URL.
		String continent = srtmContinents.getContinent(tilePoint);
		if (continent == null) {
			return null;
		}
		return PREFIX + ElevationZipFetcher.getCoordinateString(tilePoint) + SUFFIX;
		
	}
	
}
