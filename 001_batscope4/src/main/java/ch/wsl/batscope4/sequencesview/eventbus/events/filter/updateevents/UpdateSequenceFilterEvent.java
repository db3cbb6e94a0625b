package ch.wsl.batscope4.sequencesview.eventbus.events.filter.updateevents;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * If the background task for the ApplySequenceFilterEvent completes, an UpdateSequenceFilterEvent is posted
 * containing the new filtered data.
 *
 */
public final class UpdateSequenceFilterEvent {

    /**
     * Both values are forwarded unchanged to the controller's refreshFilteredData, which runs on
     * the FX thread.
     */
    private final boolean sortOnly;
    private final List<Long> filteredSequenceIds;

    /**
     * The list is kept by reference and not copied, so the poster should not change it after
     * posting.
     */
    public UpdateSequenceFilterEvent(@Nonnull final List<Long> filteredSequenceIds, boolean sortOnly) {
        this.filteredSequenceIds = filteredSequenceIds;
        this.sortOnly = sortOnly;
    }

    public List<Long> getFilteredSequenceIds() {
        return filteredSequenceIds;
    }

    public boolean isSortOnly() {
        return sortOnly;
    }
}
