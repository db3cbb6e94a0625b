/*
 * Obtains export tasks from the Spring ApplicationContext, so the container resolves their
 * constructor dependencies such as the event bus, owner window and DAOs.
 */
package ch.wsl.batscope4.menu.shared.menuitems.export.tasks;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

public final class ExportTaskFactory {

    private final ApplicationContext context;

    public ExportTaskFactory(@Nonnull final ApplicationContext context) {
        this.context = context;
    }

    public PostbatExportTask newPostbatExportTask() {
        return PostbatExportTask.class.cast(context.getBean(PostbatExportTask.class));
    }


}
