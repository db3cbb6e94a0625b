/*
 * Obtains FXMLLoader instances from the Spring ApplicationContext and sets each loader's
 * controller factory to context::getBean, so controller classes named in FXML are resolved as
 * beans.
 */
package ch.wsl.batscope4.lib.ui;

import javafx.fxml.FXMLLoader;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

public final class FxmlLoaderFactory {
    private final ApplicationContext context;

    public FxmlLoaderFactory(final ApplicationContext context) {
        this.context = context;
    }

    public FXMLLoader newFxmlLoader() {
        final FXMLLoader fxmlLoader = FXMLLoader.class.cast(context.getBean(FXMLLoader.class));
        fxmlLoader.setControllerFactory(context::getBean);
        return fxmlLoader;
    }

    public FXMLLoader newFxmlLoader(@Nonnull final Object root, @Nonnull final Object controller) {
        final FXMLLoader fxmlLoader = FXMLLoader.class.cast(context.getBean(FXMLLoader.class));
        fxmlLoader.setControllerFactory(context::getBean);
        // Root and controller must be set before the caller runs load, as is needed for fx:root
        // markup.
        fxmlLoader.setRoot(root);
        fxmlLoader.setController(controller);
        return fxmlLoader;
    }
}
