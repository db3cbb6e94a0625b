package ch.wsl.batscope4.lib.processes.view;

import java.util.Collections;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.scene.control.Alert;
import javafx.scene.layout.HBox;

public interface ProcessArgumentView {
    public default boolean hasAlert() {
        return false;
    }

    /**
     * Returns no alert by default, which matches hasAlert() returning false.
     */
    public default Alert infoAlert(){return null;}

    public default BooleanBinding valid(){
        // This binding has no dependencies, so views that don't override it are valid and stay
        // valid.
        return Bindings.createBooleanBinding(() -> true);
    }

    public HBox getHBox();

    public default void reset() {}

    /**
     * Interprets the passed list of Strings and sets the GUI to contain the given configuration
     */
    public default void configure(final List<String> processArguments) {}

    /**
     * Returns the Configuration settable by the GUI as a list of arguments
     */
    public default List<String> getConfiguration() {
        // A view without inputs contributes no arguments; configure() likewise ignores them by
        // default.
        return Collections.emptyList();
    }
}
