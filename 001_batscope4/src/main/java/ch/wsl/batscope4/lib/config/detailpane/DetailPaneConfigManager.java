/*
 * Keeps the visibility flags for two detail panes and ties them to the panes' own boolean
 * properties.
 */
package ch.wsl.batscope4.lib.config.detailpane;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import javax.annotation.Nonnull;

/**
 * A class that manages the detailPane's section state (visibility to be more specific) of the main application single
 * window's section areas that can be hidden.
 */
public final class DetailPaneConfigManager {

  private final SimpleBooleanProperty callsView = new SimpleBooleanProperty();

  private final SimpleBooleanProperty sequencesView = new SimpleBooleanProperty();

  /**
   * Property that indicates if the sequences table of content must be shown, or not.
   * <p>
   * If set to {@code true}, the table of content of sequences is shown, otherwise it is not.
   */
  public SimpleBooleanProperty sequencesView() {
    return this.sequencesView;
  }

  /**
   * Property that indicates if the calls table of content must be shown or not.
   * <p>
   * If set to {@code true}, the table of content of calls is shown, otherwise it is not.
   */
  public SimpleBooleanProperty callsView() {
    return this.callsView;
  }

  /**
   * Pushes the remembered value into the pane first, then binds one way so the flag follows the
   * pane. Reversing these steps would copy the pane's current value onto itself and lose the
   * loaded state. After binding, sequencesView can no longer be set directly.
   */
  public void manageSequencesDetailPaneState(@Nonnull final BooleanProperty sequencesDetailPaneState) {
    sequencesDetailPaneState.set(this.sequencesView.get());
    this.sequencesView.bind(sequencesDetailPaneState);
  }

  /**
   * Same order as for the sequences pane: copy the stored value to the pane, then bind callsView
   * to it.
   */
  public void manageCallsDetailPaneState(@Nonnull final BooleanProperty callsDetailPaneState) {
    callsDetailPaneState.set(this.callsView.get());
    this.callsView.bind(callsDetailPaneState);
  }

}
