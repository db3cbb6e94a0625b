/*
 * Turns polygon or multipolygon text, or a longitude/latitude pair, into PostGIS PGgeometry
 * wrappers. Each public entry point picks a concrete geometry type and builds it. Both then pass
 * it to one shared helper, which sets the SRID to 4326 and wraps the geometry, so every returned
 * value carries that spatial reference.
 */
package ch.wsl.batscope4.lib.utils;

import java.sql.SQLException;

import javax.annotation.Nonnull;

import org.postgis.Geometry;
import org.postgis.MultiPolygon;
import org.postgis.PGgeometry;
import org.postgis.Point;
import org.postgis.Polygon;

public abstract class PostgisGeometryUtil {
    public static final int SPATIAL_REFERENCE_WGS84 = 4326;

    /**
     * The type is chosen by prefix alone. The order of the checks is harmless because
     * "MULTIPOLYGON" does not start with "POLYGON". Any other text, including a lowercase prefix
     * or leading whitespace, is rejected with IllegalArgumentException.
     */
    public static PGgeometry toPGgeometry(@Nonnull final String pgGeometry) {
        if (pgGeometry.startsWith("POLYGON")) {
            Polygon polygon = toPolygon(pgGeometry);

            return newPGgeometry(polygon);
        } else if (pgGeometry.startsWith("MULTIPOLYGON")) {
            MultiPolygon multiPolygon = toMultiPolygon(pgGeometry);

            return newPGgeometry(multiPolygon);
        } else {
            throw new IllegalArgumentException("PostGIS geometry not supported: " + pgGeometry);
        }
    }

    /**
     * The PostGIS constructor reports parse errors as a checked SQLException. It is rethrown
     * unchecked, so callers of toPGgeometry see only IllegalArgumentException.
     */
    private static Polygon toPolygon(@Nonnull final String polygon) {
        try {
            return new Polygon(polygon);
        } catch (SQLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static MultiPolygon toMultiPolygon(@Nonnull final String multipolygon) {
        try {
            return new MultiPolygon(multipolygon);
        } catch (SQLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static PGgeometry newPGgeometry(@Nonnull final Geometry geometry) {
        PGgeometry pGgeometry = new PGgeometry();
        // The SRID is set on the geometry before wrapping, so it travels inside the PGgeometry.
        geometry.setSrid(SPATIAL_REFERENCE_WGS84);
        pGgeometry.setGeometry(geometry);
        return pGgeometry;
    }

    /**
     * Longitude comes first because it is the x coordinate of the Point.
     */
    public static PGgeometry toPGgeometryPoint(final double longitude, final double latitude) {
        Point p = new Point(longitude,latitude);

        return newPGgeometry(p);
    }
}
