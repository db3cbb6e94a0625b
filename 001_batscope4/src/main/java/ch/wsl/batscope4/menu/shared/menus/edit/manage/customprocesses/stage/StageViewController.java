/*
 * JavaFX VBox base for the editor of one custom process stage. A subclass names the class whose
 * FXML is loaded and supplies the title. loadFXML builds a loader that uses this node as both root
 * and controller, and the FXML initialize callback then writes the title label. As an Observable,
 * setCustomStage stores the stage and synchronously tells each registered InvalidationListener.
 * The stage must be set before loadFXML, because subclass initialize methods may read
 * getCustomStage.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage;

import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import java.util.ArrayList;
import java.util.Collection;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public abstract class StageViewController extends VBox implements Observable {

    private final FxmlLoaderFactory fxmlLoaderFactory;

    /**
     * Listeners are notified in the order they were added. The same listener may be added twice,
     * and remove drops only its first occurrence.
     */
    private final Collection<InvalidationListener> invalidationListenerList = new ArrayList<>();

    private CustomStage customStage;

    @FXML
    protected Label stageTitleLabel;


    protected StageViewController(@Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        this.fxmlLoaderFactory = fxmlLoaderFactory;
    }

    protected void loadFXML() {
        // Because this node is both root and controller, the @FXML fields of this class and its
        // subclasses are injected into this object.
        final FXMLLoader loader = fxmlLoaderFactory.newFxmlLoader(this, this);
        FXMLLoaders.load(loader, getFxmlClassToLoad());
    }

    protected abstract Class<?> getFxmlClassToLoad();

    @FXML
    protected void initialize() {
        // stageTitleLabel is already injected here, since FXMLLoader calls initialize only after
        // filling the @FXML fields.
        stageTitleLabel.setText(getStageTitleLabel());
    }

    protected abstract String getStageTitleLabel();

    protected final CustomStage getCustomStage() {
        return customStage;
    }

    /**
     * Package-private, so the factory in this package sets it. The field is assigned before
     * listeners run, so they read the new stage.
     */
    final void setCustomStage(@Nonnull final CustomStage customStage) {
        this.customStage = customStage;
        invalidationListenerList.forEach(listener -> listener.invalidated(this));
    }

    public final void addListener(@Nonnull final InvalidationListener listener) {
        invalidationListenerList.add(listener);
    }

    public final void removeListener(@Nonnull final InvalidationListener listener) {
        invalidationListenerList.remove(listener);
    }

}
