/*
 * Translates between the saved window size and a WindowConfigManager's width and height
 * properties. Loading copies Size into the properties; saving copies the current values, which
 * follow the live window once manage has bound them, into a new Size.
 */
package ch.wsl.batscope4.lib.config.window;

import ch.wsl.batscope4.lib.config.jaxb.model.Size;
import ch.wsl.batscope4.lib.config.jaxb.model.WindowConfig;

import java.math.BigInteger;

import javax.annotation.Nonnull;

public final class WindowConfigFactory {
  private WindowConfigFactory() {
    // Nothing
  }

  public static WindowConfigManager newWindowConfigManager(
      @Nonnull final WindowConfig windowConfig) {
    WindowConfigManager manager = new WindowConfigManager();
    // Size is required: a missing Size or a null width or height throws NullPointerException, and
    // intValue keeps only the low 32 bits of an out-of-range value.
    Size size = windowConfig.getSize();
    setHeight(manager, size);
    setWidth(manager, size);
    return manager;
  }

  private static void setWidth(final WindowConfigManager manager, final Size size) {
    manager.width().set(size.getWidth().intValue());
  }

  private static void setHeight(final WindowConfigManager manager, final Size size) {
    manager.height().set(size.getHeight().intValue());
  }

  public static WindowConfig newWindowConfig(@Nonnull final WindowConfigManager windowConfigManager) {
    WindowConfig windowConfig = new WindowConfig();
    windowConfig.setSize(newSize(windowConfigManager));
    return windowConfig;
  }

  private static Size newSize(@Nonnull final WindowConfigManager windowConfigManager) {
    Size size = new Size();
    size.setHeight(BigInteger.valueOf(windowConfigManager.height().get()));
    size.setWidth(BigInteger.valueOf(windowConfigManager.width().get()));
    return size;
  }
}
