package ch.wsl.batscope4.sequencesview.eventbus.events.refresh;

/**
 * Calls the refreshing of the GUI-Table of the SequencesView
 */
public final class RefreshSequencesViewEvent {

}
