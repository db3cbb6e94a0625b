/*
 * Builds the editor for one process of a custom stage. A visitor applied to the stage picks the
 * controller class that matches the stage kind, the Spring context supplies an instance of it, and
 * the given process is then set on that instance. Because both controller beans are
 * prototype-scoped in the package configuration, each call yields a separate controller.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.process;

import ch.wsl.batscope4.lib.processes.view.Process;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.CustomProcessStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.call.CallProcessViewController;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.call.CustomCallStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.sequence.CustomSequenceProcessStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.sequence.SequenceProcessViewController;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.visitors.CustomStageVisitor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.springframework.context.ApplicationContext;

public final class ProcessViewControllerFactory {
    private final ApplicationContext context;

    /**
     * Package-private, so instances come from the package configuration's bean method.
     */
    ProcessViewControllerFactory(@Nonnull final ApplicationContext context) {
        this.context = context;
    }

    public ProcessViewController newProcessViewController(@Nullable final Process process, @Nonnull final CustomProcessStage customProcessStage) {
        // A stage whose accept leads to visitCustomProcessStage reaches the interface default,
        // which throws UnsupportedOperationException, because this visitor does not override it.
        ProcessViewController processViewController = customProcessStage.accept(new ProcessViewControllerCustomStageVisitor());
        // Process may be null; it is set before the caller can attach any invalidation listener,
        // so at this point only the controller's own handling of the value runs.
        processViewController.setProcess(process);
        return processViewController;
    }

    /** Picks a fresh prototype view controller from the context matching the stage type. */
    private class ProcessViewControllerCustomStageVisitor implements CustomStageVisitor<ProcessViewController> {
        @Override
        public ProcessViewController visitSequenceStage(final CustomSequenceProcessStage customSequenceProcessStage) {
            return context.getBean(SequenceProcessViewController.class);
        }

        @Override
        public ProcessViewController visitCallStage(final CustomCallStage customCallProcessStage) {
            return context.getBean(CallProcessViewController.class);
        }
    }
}
