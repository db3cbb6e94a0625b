package ch.wsl.batscope4.sequencesview.detail.details;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Counts stay null until their setter is called. Setters take int, so a count cannot be reset to
 * null once set.
 */
public final class SequenceCallData implements Comparable<SequenceCallData> {
    private Integer usedCallsCount;
    private Integer totalCallsCount;
    private Integer speciesFoundCount;

    public Integer getUsedCallsCount() {
        return usedCallsCount;
    }

    public void setUsedCallsCount(int usedCallsCount) {
        this.usedCallsCount = usedCallsCount;
    }

    public Integer getTotalCallsCount() {
        return totalCallsCount;
    }

    public void setTotalCallsCount(int totalCallsCount) {
        this.totalCallsCount = totalCallsCount;
    }

    public Integer getSpeciesFoundCount() {
        return speciesFoundCount;
    }

    public void setSpeciesFoundCount(int speciesFoundCount) {
        this.speciesFoundCount = speciesFoundCount;
    }

    /**
     * Orders by total calls only, a total that was never set before any other. Two instances with
     * equal totals compare as 0 even if their used-call or species counts differ.
     */
    @Override
    public int compareTo(@Nonnull SequenceCallData o) {
        return ObjectUtils.compare(totalCallsCount, o.totalCallsCount);
    }
}
