/*
 * Registers the sequence filter view and its filter tasks as Spring beans. The view and the three
 * task types are prototype-scoped, so each lookup builds a new instance. The task factory is a
 * singleton that keeps the ApplicationContext and pulls new task beans from it when asked. Each
 * task gets the injected primary Stage as its owner window, plus the EventBus, TaskBuilder and
 * SequenceDao.
 */
package ch.wsl.batscope4.sequencesview.filter;

import ch.wsl.batscope4.lib.filter.persistence.FilterRepository;
import ch.wsl.batscope4.lib.filter.view.block.FilterBlockPaneFactory;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.filter.tasks.ApplySequenceFilterTask;
import ch.wsl.batscope4.sequencesview.filter.tasks.DeterminePreviewSequenceCountTask;
import ch.wsl.batscope4.sequencesview.filter.tasks.SequenceFilterTaskFactory;
import ch.wsl.batscope4.sequencesview.filter.tasks.SequenceStageFilterTask;
import ch.wsl.batscope4.sequencesview.filter.view.SequencesFilterView;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

/**
 * Configuration of the sequence filter view.
 */
@Configuration
public class Config {

    /**
     * Prototype scope gives every request a new view, and with it a new SequenceFilterPane built
     * inside the view's constructor.
     */
    @Bean
    @Scope(scopeName = "prototype")
    SequencesFilterView sequencesFilterView(
            @Nonnull      final SequenceFilterTaskFactory taskFact,
            @Nonnull      final EventBus eventBus,
            @Nonnull      final FilterBlockPaneFactory blockPaneFact,
            @Nonnull      final DialogFactory dialogFactory,
            @Nonnull      final FilterRepository filterRepo,
            @Nonnull      final FxmlLoaderFactory fxmlFact,
            @Nonnull      final SpeciesSetRepository speciesRepo
    ) {
        // The view's constructor takes its arguments in a different order than this method; Spring
        // matches this method's parameters by type.
        return new SequencesFilterView(taskFact, filterRepo, blockPaneFact, dialogFactory, eventBus, speciesRepo, fxmlFact);
    }

    /**
     * Default singleton scope. The factory asks the context for a task bean on each call, and the
     * prototype scope on those task beans is what makes each call return a new task.
     */
    @Bean
    SequenceFilterTaskFactory sequenceFilterTaskFactory(
            @Nonnull      final ApplicationContext context
    ) {
        return new SequenceFilterTaskFactory(context);
    }

    /**
     * Prototype scope keeps the filter and estimate flag, which the view sets after creation, tied
     * to a single preview count.
     */
    @Bean
    @Scope(scopeName = "prototype")
    DeterminePreviewSequenceCountTask determinePreviewSequenceCountTask(
            @Nonnull      final TaskBuilder taskBuilder,
            @Nonnull      final Stage primaryStage,
            @Nonnull      final SequenceDao sequenceDao,
            @Nonnull      final EventBus eventBus
    ) {
        // The primary Stage serves as the owner Window, since Stage extends Window.
        return new DeterminePreviewSequenceCountTask(sequenceDao, taskBuilder, eventBus, primaryStage);
    }

    /**
     * Prototype scope keeps the filter and sortOnly flag of one apply run apart from any other
     * run.
     */
    @Bean
    @Scope(scopeName = "prototype")
    ApplySequenceFilterTask applySequenceFilterTask(
            @Nonnull      final TaskBuilder taskBuilder,
            @Nonnull      final Stage primaryStage,
            @Nonnull      final SequenceDao sequenceDao,
            @Nonnull      final EventBus eventBus
    ) {
        return new ApplySequenceFilterTask (sequenceDao, taskBuilder, eventBus, primaryStage);
    }

    /**
     * Short form of the same prototype scope. A new task per lookup ties the consumer given to
     * setFilteredIdsConsumer to one run.
     */
    @Bean
    @Scope("prototype")
    SequenceStageFilterTask sequenceStageFilterTask(
            @Nonnull      final TaskBuilder taskBuilder,
            @Nonnull      final EventBus eventBus,
            @Nonnull      final SequenceDao sequenceDao,
            @Nonnull      final Stage primaryStage
    ) {
        // The constructor argument order differs from this method's parameter order.
        return new SequenceStageFilterTask (sequenceDao, taskBuilder, eventBus, primaryStage);
    }
}
