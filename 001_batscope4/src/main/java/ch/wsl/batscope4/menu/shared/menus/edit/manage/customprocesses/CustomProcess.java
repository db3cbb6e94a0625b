/*
 * Editable in-memory form of a custom process: an observable name plus an observable, ordered list
 * of stages that the UI can bind to.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses;

import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.CustomStage;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.annotation.Nonnull;

public final class CustomProcess {
    private final StringProperty name = new SimpleStringProperty();
    private ObservableList<CustomStage> stages = FXCollections.observableArrayList();

    CustomProcess() {}

    public StringProperty nameProperty() {
        return name;
    }

    public ObservableList<CustomStage> getStages() {
        return stages;
    }

    /**
     * Replaces the list object itself, so listeners attached to the previous list stay on that old
     * list.
     */
    void setStages(@Nonnull final ObservableList<CustomStage> stages) {
        this.stages = stages;
    }
}
