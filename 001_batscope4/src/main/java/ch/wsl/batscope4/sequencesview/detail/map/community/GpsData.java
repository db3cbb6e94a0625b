/*
 * Holds a recording's GPS readings, with each value possibly null, plus CH1903 coordinates. The
 * first constructor derives the CH1903 coordinates from latitude and longitude through
 * ApproxSwissProj when both are present; the second takes them as given. Each is*Valid method here
 * checks only for null, except isCh1903Valid, which checks value ranges.
 */
package ch.wsl.batscope4.sequencesview.detail.map.community;

import ch.wsl.batscope4.util.geo.ApproxSwissProj;

public final class GpsData {
    private final Double gpsAltitude;
    private final Double gpsHdop;
    private final Double gpsLatitude;
    private final Double gpsLongitude;
    private final Double ch1903x;
    private final Double ch1903y;
    private final Integer satellitesCount;

    public GpsData(final Double gpsAltitude, final Double gpsHdop, final Double gpsLongitude,
                   final Double gpsLatitude, final Integer satellitesCount) {
        this.gpsAltitude = gpsAltitude;
        this.gpsHdop = gpsHdop;
        this.gpsLongitude = gpsLongitude;
        this.gpsLatitude = gpsLatitude;
        this.satellitesCount = satellitesCount;
        // When either latitude or longitude is null, both CH1903 fields become -1.0. That value
        // fails the range check in isCh1903Valid, so both CH1903 getters then return null.
        this.ch1903x = areLatitudeAndLongitudeValid() ? ApproxSwissProj.WGStoCHy(gpsLatitude, gpsLongitude) : -1.0;
        this.ch1903y = areLatitudeAndLongitudeValid() ? ApproxSwissProj.WGStoCHx(gpsLatitude, gpsLongitude) : -1.0;
    }

    public GpsData(final Double gpsAltitude, final Double gpsHdop, final Double gpsLongitude,
                   final Double gpsLatitude, final Integer satellitesCount, final Double ch1903x,
                   final Double ch1903y) {
        this.gpsAltitude = gpsAltitude;
        this.gpsHdop = gpsHdop;
        this.gpsLongitude = gpsLongitude;
        this.gpsLatitude = gpsLatitude;
        this.satellitesCount = satellitesCount;
        this.ch1903x = ch1903x;
        this.ch1903y = ch1903y;
    }

    public Double getGpsLatitude() {
        return gpsLatitude;
    }

    public Double getGpsLongitude() {
        return gpsLongitude;
    }

    public boolean isCh1903Valid() {
        // All bounds are exclusive: x must lie strictly between 426000 and 896000, and y strictly
        // between 35000 and 348000. For example, x = 600000 with y = 200000 passes, while y =
        // 35000 fails.
        return (426000.0 < ch1903x && ch1903x < 896000.0) && (35000.0 < ch1903y && ch1903y < 348000.0);
    }

    public Double getCh1903y() {
        // Null is returned unless both coordinates pass the range check, so one out-of-range value
        // hides both.
        return isCh1903Valid() ? ch1903y : null;
    }

    public Double getCh1903x() {
        return isCh1903Valid() ? ch1903x : null;
    }

    public boolean areLatitudeAndLongitudeValid() {
        return isGpsLatitudeValid() && isGpsLongitudeValid();
    }

    public boolean isGpsLatitudeValid() {
        return gpsLatitude != null;
    }

    public boolean isGpsLongitudeValid() {
        return gpsLongitude != null;
    }

    public Double getGpsHdop() {
        return gpsHdop;
    }

    public boolean isGpsHdopValid() {
        return gpsHdop != null;
    }

    public Integer getSatellitesCount() {
        return satellitesCount;
    }

    public boolean isSatellitesCountValid() {
        return satellitesCount != null;
    }

    public Double getGpsAltitude() {
        return gpsAltitude;
    }

    public boolean isGpsAltitudeValid() {
        return gpsAltitude != null;
    }

}
