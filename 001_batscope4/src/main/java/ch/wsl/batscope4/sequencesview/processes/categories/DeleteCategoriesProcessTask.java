/*
 * Task that clears categories from each processable sequence. Like the add task, it wraps its
 * per-sequence step in a view refresh and a database transaction. The step passes each sequence in
 * turn to the repository's removeAllCategoriesFromSequenceInDatabaseOnly.
 */
package ch.wsl.batscope4.sequencesview.processes.categories;

import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.CategoryRepository;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;

import com.google.common.eventbus.EventBus;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class DeleteCategoriesProcessTask extends SequenceProcessTask {
    private final CategoryRepository categoryRepository;

    public DeleteCategoriesProcessTask(@Nonnull final CategoryRepository categoryRepository,
                                       @Nonnull final TaskBuilder taskBuilder,
                                       @Nonnull final EventBus eventBus,
                                       @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);
        this.categoryRepository = categoryRepository;
        this.updateTitle("Delete Categories");
    }

    @Override
    protected void buildTask(final TaskBuilder builder) {
        builder
                .withViewRefresh()
                .withDatabaseTransaction()
                .withPerSequenceOperation(this.processableSequences,
                        "Deleting categories",
                        this.taskLogger,
                        this.categoryRepository::removeAllCategoriesFromSequenceInDatabaseOnly);

    }

    @Override
    public final boolean isCancellable() {
        return true;
    }
}
