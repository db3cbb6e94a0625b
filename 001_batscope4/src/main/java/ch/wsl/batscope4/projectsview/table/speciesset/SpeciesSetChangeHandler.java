/*
 * Subscribes on the event bus to project reset events and answers each one by getting a new
 * ChangeSpeciesSetTask from the factory, giving it the event's project and registering it with the
 * task manager as a main task.
 */
package ch.wsl.batscope4.projectsview.table.speciesset;

import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.projectsview.eventbus.events.reset.ResetProjectEvent;
import ch.wsl.batscope4.projectsview.project.Project;

import com.google.common.eventbus.Subscribe;

import javax.annotation.Nonnull;

public final class SpeciesSetChangeHandler
{
    private final ChangeSpeciesSetTaskFactory changeSpeciesSetTaskFactory;
    private final TaskManager taskManager;

    public SpeciesSetChangeHandler(@Nonnull final ChangeSpeciesSetTaskFactory changeSpeciesSetTaskFactory,
                                   @Nonnull final TaskManager taskManager)
    {
        this.changeSpeciesSetTaskFactory = changeSpeciesSetTaskFactory;
        this.taskManager = taskManager;
    }

    @Subscribe
    public void recordResetProjectEvent(@Nonnull final ResetProjectEvent resetProjectEvent)
    {
        changeToActiveSpeciesSet(resetProjectEvent.getProject());
    }

    private void changeToActiveSpeciesSet(@Nonnull final Project project)
    {
        ChangeSpeciesSetTask task = changeSpeciesSetTaskFactory.newChangeSpeciesSetTask();
        // The project must be set before registration, since the task's code reads it when it
        // runs.
        task.setProject(project);

        taskManager.registerMainTask(task);
    }}
