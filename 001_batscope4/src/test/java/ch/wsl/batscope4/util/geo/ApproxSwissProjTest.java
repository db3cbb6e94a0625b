/*
 * Tests ApproxSwissProj's WGS84 to Swiss grid conversion at two points with known grid
 * coordinates, allowing one metre of error on each axis.
 */
package ch.wsl.batscope4.util.geo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Checks the conversion against points whose Swiss grid coordinates (LV03) are known.
 */
class ApproxSwissProjTest {

    private static final double TOLERANCE_IN_METRES = 1.0;

    @Test
    void bernOldObservatoryIsTheGridOrigin() {
        final double lat = 46.951081;
        final double lng = 7.438637;

        // WGStoCHy gives the easting, 600000 at the origin, and WGStoCHx gives the northing,
        // 200000.
        assertEquals(600000.0, ApproxSwissProj.WGStoCHy(lat, lng), TOLERANCE_IN_METRES);
        assertEquals(200000.0, ApproxSwissProj.WGStoCHx(lat, lng), TOLERANCE_IN_METRES);
    }

    @Test
    void pointSouthEastOfBern() {
        // 46° 2' 38.87" N, 8° 43' 49.79" E is the grid point y = 700000, x = 100000.
        final double lat = 46 + 2 / 60.0 + 38.87 / 3600;
        // Degrees, minutes and seconds become decimal degrees: 46 + 2/60 + 38.87/3600 ≈ 46.04413
        // and 8 + 43/60 + 49.79/3600 ≈ 8.73050.
        final double lng = 8 + 43 / 60.0 + 49.79 / 3600;

        assertEquals(700000.0, ApproxSwissProj.WGStoCHy(lat, lng), TOLERANCE_IN_METRES);
        assertEquals(100000.0, ApproxSwissProj.WGStoCHx(lat, lng), TOLERANCE_IN_METRES);
    }
}
