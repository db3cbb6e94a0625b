package ch.wsl.batscope4.sequencesview.eventbus.events.filter.updateevents;

import ch.wsl.batscope4.lib.filter.model.CountResult;

/**
 * When the sequence count background task receives a count for the sequences displayed for the selected filter
 * it posts this event with the count
 *
 */
public final class UpdatePreviewSequenceFilterCountEvent {

    private final CountResult previewSequenceFilterCount;

    /**
     *
     * @param previewSequenceFilterCount nullable
     */
    public UpdatePreviewSequenceFilterCountEvent(final CountResult previewSequenceFilterCount) {
        this.previewSequenceFilterCount = previewSequenceFilterCount;
    }

    /**
     * May return null, since the constructor accepts a null count. Subscribers must check for null
     * before reading it.
     */
    public CountResult getPreviewSequenceFilterCount() {
        return previewSequenceFilterCount;
    }
}
