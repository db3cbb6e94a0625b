/*
 * Visitor over the kinds of custom-process stage, returning a result of type T. Every
 * implementation must handle sequence and call stages, while handling the nested custom-process
 * stage is optional.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.visitors;

import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.call.CustomCallStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.nested.CallCustomProcessStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.sequence.CustomSequenceProcessStage;

public interface CustomStageVisitor<T> {
    public T visitSequenceStage(final CustomSequenceProcessStage customSequenceProcessStage);

    public T visitCallStage(final CustomCallStage customCallProcessStage);

    default T visitCustomProcessStage(final CallCustomProcessStage callCustomProcessStage) {
        // Any visitor that does not override this throws when it is handed such a stage.
        throw new UnsupportedOperationException("This visitor cannot handle CallCustomProcessStages");
    }
}
