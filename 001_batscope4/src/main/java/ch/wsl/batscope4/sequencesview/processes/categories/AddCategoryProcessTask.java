/*
 * Task that adds one category to each processable sequence. The builder chain asks for a view
 * refresh and a database transaction around a per-sequence step. In that step, each sequence that
 * lacks the category gets it through addToSequenceInDatabaseOnly, and sequences that already have
 * it are left alone. The step reads the category field when it runs, so setCategory has to be
 * called before then.
 */
package ch.wsl.batscope4.sequencesview.processes.categories;

import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.Category;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.CategoryRepository;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import com.google.common.eventbus.EventBus;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class AddCategoryProcessTask extends SequenceProcessTask {
    private final CategoryRepository categoryRepository;
    /**
     * Set by AddCategoryProcess right after the task is created; null until setCategory is called.
     */
    private Category category;

    AddCategoryProcessTask(@Nonnull final CategoryRepository categoryRepository,
                           @Nonnull final TaskBuilder taskBuilder,
                           @Nonnull final EventBus eventBus,
                           @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);
        this.categoryRepository = categoryRepository;
        this.updateTitle("Add Category");
    }

    @Override
    protected void buildTask(final TaskBuilder builder) {
        builder
                .withViewRefresh()
                .withDatabaseTransaction()
                .withPerSequenceOperation(this.processableSequences,
                        "Adding Category to Sequence",
                        this.taskLogger,
                        (Sequence record) -> {
                    // The hasCategory check means only sequences missing the category are written.
                    if (!record.hasCategory(this.category)) {
                        this.categoryRepository.addToSequenceInDatabaseOnly(this.category, record);
                    }
                });
    }

    @Override
    public boolean isCancellable() {
        return true;
    }

    public void setCategory(@Nonnull final Category category) {
        this.category = category;
    }
}
