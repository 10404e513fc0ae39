/*
 * Pins HURSTVILLE's latitude and longitude and checks that HOBART prints as latitude, comma,
 * longitude.
 */
package talveno.osm;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class CommonLocationsTest {

	@Test
	public void placesAreLatitudeFirst() {
		assertEquals(-33.9673, CommonLocations.HURSTVILLE.getLatitude());
		assertEquals(151.1025, CommonLocations.HURSTVILLE.getLongitude());
		assertEquals("-42.89701,147.236629", CommonLocations.HOBART.toString());
	}
}
