/*
 * Checks that land tiles are named by hemisphere letters and zero-padded degrees (latitude -34
 * gives S34, longitude -1 gives W001), and that the two ocean tiles tried give null.
 */
package talveno.osm.elevationsrtm;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class SRTM3URLGeneratorTest {

	@Test
	public void landTilesHaveURLsAndOceanTilesNone() {
		SRTM3URLGenerator generator = new SRTM3URLGenerator();
		assertEquals("http://tiles.example/srtm/S34E151.hgt.zip", generator.getUrlString(new TilePoint(-34, 151)));
		assertEquals("http://tiles.example/srtm/N51W001.hgt.zip", generator.getUrlString(new TilePoint(51, -1)));
		assertNull(generator.getUrlString(new TilePoint(0, -150)));
		assertNull(generator.getUrlString(new TilePoint(-60, 151)));
	}
}
