package ch.wsl.batscope4.callsview.call.statistics;

import ch.wsl.batscope4.main.taxonomy.Taxon;

import javax.annotation.Nonnull;

/**
 * Represents statistics for a {@code Call}.
 *
 * <p>To each {@code CallStatistic} belongs exactly one {@code Taxon}.
 */
public final class CallStatistic {

    /**
     * Fields are final and there are no setters, so an instance never changes after it is
     * constructed.
     */
    private final Taxon taxon;
    /**
     * In the DAO this is the column the rows are sorted by, in ascending order.
     */
    private final double confidenceSum;
    private final int votesCount;
    private final int votesCountMostLikelySpecies;

    /**
     * Creates a new {@code CallStatistic} object.
     *
     * @param taxon The {@code Taxon} for which to create a {@code CallStatistic} object. The
     *              {@code Taxon} cannot be {@code null}.
     * @param confidenceSum The confidence sum.
     * @param votesCount The votes count.
     * @param votesCountMostLikelySpecies The votes count of the most likely species.
     */
    public CallStatistic(@Nonnull final Taxon taxon,
                         final double confidenceSum,
                         final int votesCount,
                         final int votesCountMostLikelySpecies) {
        // Values are stored exactly as given; the constructor does no range checks.
        this.taxon = taxon;
        this.confidenceSum = confidenceSum;
        this.votesCount = votesCount;
        this.votesCountMostLikelySpecies = votesCountMostLikelySpecies;
    }

    /**
     * @return The {@code Taxon} of a {@code CallStatistic}.
     */
    public Taxon getTaxon() {
        return taxon;
    }

    /**
     * @return The confidence sum.
     */
    public double getConfidenceSum() {
        return confidenceSum;
    }

    /**
     * @return The votes count for the {@code Taxon} of this {@code CallStatistic}.
     */
    public int getVotesCount() {
        return votesCount;
    }

    /**
     * @return The number of votes for the most likely species.
     */
    public int getVotesCountMostLikelySpecies() {
        return votesCountMostLikelySpecies;
    }

}
