/*
 * Stage that calls another custom process, identified by name. It holds that name in a
 * StringProperty, reports StageType.CUSTOM_PROCESS, and routes visitors to
 * visitCustomProcessStage.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.nested;

import ch.wsl.batscope4.main.processes.custom.StageType;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.CustomStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.visitors.CustomStageVisitor;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import javax.annotation.Nonnull;

public final class CallCustomProcessStage implements CustomStage {

    /**
     * The only link to the called process. CallCustomProcessViewController binds it to its
     * selector, and while a JavaFX property is bound, calling set on it throws.
     */
    private final StringProperty name = new SimpleStringProperty();


    public StringProperty nameProperty() {
        return name;
    }

    @Override
    public StageType getStageType() {
        return StageType.CUSTOM_PROCESS;
    }

    @Override
    public <T> T accept(@Nonnull final CustomStageVisitor<T> customProcessStageVisitor) {
        return customProcessStageVisitor.visitCustomProcessStage(this);
    }

}
