/*
 * Stage model contract: a stage reports its StageType and dispatches to its matching visitor
 * method, returning that visitor's result.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage;

import ch.wsl.batscope4.main.processes.custom.StageType;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.visitors.CustomStageVisitor;

import javax.annotation.Nonnull;

public interface CustomStage {

    StageType getStageType();

    <T> T accept(@Nonnull final CustomStageVisitor<T> visitor);

}
