/*
 * Copies the visibility flags of the sequences and calls detail panes between the JAXB
 * DetailPaneConfig and a DetailPaneConfigManager. Loading sets the manager's two boolean
 * properties from the stored flags. Saving reads their current values, which follow the on-screen
 * panes once the manager has bound them.
 */
package ch.wsl.batscope4.lib.config.detailpane;

import ch.wsl.batscope4.lib.config.jaxb.model.DetailPaneConfig;

import javax.annotation.Nonnull;

/** Stateless utility class to create a {@link DetailPaneConfigManager} instance from different sources. */
public final class DetailPaneConfigFactory {

  /** Default constructor declared private to avoid instantiation of this stateless class. */
  private DetailPaneConfigFactory() {

  }

  /**
   * Create, initialize and return a new {@link DetailPaneConfigManager} instance initialized from a JAXB model
   * instance.
   *
   * @return a new {@link DetailPaneConfigManager} instance.
   * @throws NullPointerException
   *           if given {@link DetailPaneConfig} instance is null.
   */
  public static DetailPaneConfigManager newDetailPaneConfigManager(@Nonnull final DetailPaneConfig detailPaneConfig) {
    final DetailPaneConfigManager manager = new DetailPaneConfigManager();
    // These sets must happen before the manager's manage methods bind the properties, because
    // JavaFX rejects setting a bound property.
    manager.sequencesView().set(detailPaneConfig.isSequencesView());
    manager.callsView().set(detailPaneConfig.isCallsView());
    return manager;
  }

  /**
   * Create and return an new {@link DetailPaneConfig} instance initialized with a given
   * {@link DetailPaneConfigManager} instance.
   *
   * @return a new {@link DetailPaneConfig} instance.
   * @throws NullPointerException
   *           if given {@link DetailPaneConfigManager} instance is null.
   */
  public static DetailPaneConfig newDetailPaneConfig(@Nonnull final DetailPaneConfigManager detailPaneConfigManager) {
    final DetailPaneConfig detailPaneConfig = new DetailPaneConfig();
    // Reads through any binding, so the saved value reflects the latest pane state rather than the
    // value that was loaded.
    detailPaneConfig.setSequencesView(detailPaneConfigManager.sequencesView().get());
    detailPaneConfig.setCallsView(detailPaneConfigManager.callsView().get());
    return detailPaneConfig;
  }

}
