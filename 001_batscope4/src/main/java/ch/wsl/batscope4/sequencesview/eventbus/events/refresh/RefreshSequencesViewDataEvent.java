package ch.wsl.batscope4.sequencesview.eventbus.events.refresh;

/**
 * Calls the refreshing of the GUI- and the data tables of the SequencesView if the data has changed
 */
public final class RefreshSequencesViewDataEvent {

}
