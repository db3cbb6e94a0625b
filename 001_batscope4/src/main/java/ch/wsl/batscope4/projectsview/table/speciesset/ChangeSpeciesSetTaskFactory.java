/*
 * Creates ChangeSpeciesSetTask instances by asking the Spring application context for a bean of
 * that type and casting the result.
 */
package ch.wsl.batscope4.projectsview.table.speciesset;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

public final class ChangeSpeciesSetTaskFactory
{
    private final ApplicationContext context;

    public ChangeSpeciesSetTaskFactory(@Nonnull final ApplicationContext context) {this.context = context;}

    public ChangeSpeciesSetTask newChangeSpeciesSetTask()
    {
        return ChangeSpeciesSetTask.class.cast(context.getBean(ChangeSpeciesSetTask.class));
    }
}
