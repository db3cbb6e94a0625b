/*
 * Holds a row count paired with a quality tag, and never changes once built. The with* methods
 * return new instances. sum adds counts and keeps the weakest quality seen, where THRESHOLD
 * outranks APPROX and APPROX outranks CORRECT.
 */
package ch.wsl.batscope4.lib.filter.model;

public class CountResult {
    public enum Quality {
        THRESHOLD,
        APPROX,
        CORRECT
    }

    public final Quality quality;
    public final long count;

    public CountResult(Quality quality, long count) {
        this.quality = quality;
        this.count = count;
    }

    public CountResult withQuality(Quality quality) {
        return new CountResult(quality, this.count);
    }

    public CountResult withCount(long count) {
        return new CountResult(quality, count);
    }

    /**
     * Example: (CORRECT,5), (APPROX,3) and (THRESHOLD,2) give (THRESHOLD,10). An empty iterable
     * gives (CORRECT,0). Input order never changes the resulting quality, because THRESHOLD is
     * never replaced once it is set.
     */
    public static CountResult sum(Iterable<CountResult> l) {
        int sum = 0;
        Quality q = Quality.CORRECT;
        for (CountResult c : l) {
            if (c.quality == Quality.THRESHOLD) {
                q = Quality.THRESHOLD;
            } else if (c.quality == Quality.APPROX && q != Quality.THRESHOLD) {
                q = Quality.APPROX;
            }

            sum += c.count;
        }

        return new CountResult(q, sum);
    }

}
