/*
 * Applies a saved window size within limits, then follows the window's size so it can be saved.
 */
package ch.wsl.batscope4.lib.config.window;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;
import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class WindowConfigManager {

  private final SimpleIntegerProperty height;
  private final SimpleIntegerProperty width;

  public WindowConfigManager() {
    this.height = new SimpleIntegerProperty();
    this.width = new SimpleIntegerProperty();
  }

  public SimpleIntegerProperty height() {
    return height;
  }

  public SimpleIntegerProperty width() {
    return width;
  }

  public void manage(@Nonnull final Window window) {
    Rectangle2D bounds = Screen.getPrimary().getVisualBounds();
    // Each side is raised to at least 1200 by 800 and then capped at the primary screen's visible
    // bounds, so the cap wins: a stored width of 0 becomes 1200, while 3000 on a 1920-wide screen
    // becomes 1920.
    window.setWidth(Math.min(Math.max(width.get(), 1200), bounds.getWidth()));
    window.setHeight(Math.min(Math.max(height.get(), 800), bounds.getHeight()));
    width.bind(window.widthProperty());
    height.bind(window.heightProperty());
    window.centerOnScreen();
  }
}
