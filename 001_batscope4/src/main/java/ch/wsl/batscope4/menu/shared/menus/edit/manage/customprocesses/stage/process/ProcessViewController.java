/*
 * Base for the horizontal-box editors of one process inside a custom-process stage. It stores the
 * chosen process and acts as a JavaFX Observable, telling every registered listener each time
 * setProcess runs, and subclasses load their FXML layout into themselves through loadFXML.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.process;

import ch.wsl.batscope4.lib.processes.view.Process;

import java.util.ArrayList;
import java.util.Collection;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public abstract class ProcessViewController extends HBox implements Observable {
    private final Collection<InvalidationListener> invalidationListenerList = new ArrayList<>();
    private Process process;

    public Process getProcess() {
        return process;
    }

    public void setProcess(@Nullable final Process process) {
        this.process = process;
        // Listeners are told on every call, even when the same process is set again, because no
        // comparison with the old value is made.
        invalidationListenerList.forEach(listener -> listener.invalidated(this));
    }

    @Override
    public final void addListener(@Nonnull final InvalidationListener listener) {
        invalidationListenerList.add(listener);
    }

    @Override
    public final void removeListener(@Nonnull final InvalidationListener listener) {
        invalidationListenerList.remove(listener);
    }

    protected void loadFXML() {
        // Loads the layout with this object as its root, so call it only after any fields that the
        // FXML initialize method reads have been assigned.
        FXMLLoaders.loadRoot(this);
    }
}
