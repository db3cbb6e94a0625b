/*
 * Static conversion from WGS84 degrees to Swiss grid metres. Both public methods first turn
 * latitude and longitude into auxiliary values relative to Bern, in units of 10000 arc seconds,
 * and then evaluate a polynomial in those values. Each call is independent and shares no state.
 */
package ch.wsl.batscope4.util.geo;

/**
 * Converts WGS84 latitude and longitude in degrees to Swiss grid coordinates (CH1903 / LV03) with
 * the approximate formulas published by swisstopo, accurate to about a metre. Following the Swiss
 * convention, y is the east value (600000 at Bern) and x the north value (200000 at Bern).
 */
public final class ApproxSwissProj {

    private ApproxSwissProj() {
    }

    /**
     * North coordinate in metres.
     */
    public static double WGStoCHx(final Double lat, final Double lng) {
        // lat and lng are boxed Double values; passing null throws a NullPointerException on
        // unboxing.
        final double phi = auxiliaryLatitude(lat);
        final double lambda = auxiliaryLongitude(lng);
        // At lat 169028.66 / 3600 ≈ 46.952406 and lng 26782.5 / 3600 ≈ 7.439583 both auxiliary
        // values are 0, so x is the constant 200147.07.
        return 200147.07
                + 308807.95 * phi
                + 3745.25 * Math.pow(lambda, 2)
                + 76.63 * Math.pow(phi, 2)
                - 194.56 * Math.pow(lambda, 2) * phi
                + 119.79 * Math.pow(phi, 3);
    }

    /**
     * East coordinate in metres.
     */
    public static double WGStoCHy(final Double lat, final Double lng) {
        final double phi = auxiliaryLatitude(lat);
        final double lambda = auxiliaryLongitude(lng);
        // At that same point, where both auxiliary values are 0, y is the constant 600072.37.
        return 600072.37
                + 211455.93 * lambda
                - 10938.51 * lambda * phi
                - 0.36 * lambda * Math.pow(phi, 2)
                - 44.54 * Math.pow(lambda, 3);
    }

    /**
     * Latitude in arc seconds, relative to Bern, in units of 10000 arc seconds.
     */
    private static double auxiliaryLatitude(final double lat) {
        // Example: lat 47.0 gives (169200 − 169028.66) / 10000 = 0.017134.
        return (lat * 3600 - 169028.66) / 10000;
    }

    /**
     * Longitude in arc seconds, relative to Bern, in units of 10000 arc seconds.
     */
    private static double auxiliaryLongitude(final double lng) {
        // Example: lng 8.0 gives (28800 − 26782.5) / 10000 = 0.20175.
        return (lng * 3600 - 26782.5) / 10000;
    }
}
