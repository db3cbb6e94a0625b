/*
 * Spring configuration that provides every task aspect as a prototype bean, so each lookup returns
 * a new instance rather than a shared one. This matters because aspects such as ActionTaskAspect,
 * OpenInRavenTaskAspect and CollectionOperationTaskAspect keep per-task fields that are set after
 * creation. Spring injects dependencies such as the transaction template, data source, Raven
 * launcher and primary stage into the bean methods, which pass them to the constructors. Bean
 * names follow the method names, so TaskContextConfiguringTaskAspect is registered as
 * defaultTaskAspect and ActionTaskAspect as openActionTaskAspect.
 */
package ch.wsl.batscope4.lib.tasks.aspects;

import ch.wsl.batscope4.filesystem.ProjectFilesTransactionManager;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.persistence.db.procedures.PostbatProceduresDao;
import ch.wsl.batscope4.util.raven.RavenLauncher;

import javafx.stage.Stage;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Scope;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Configuration for various task aspects.
 *
 * @see TaskAspect for all aspects.
 */
@Configuration
public class Config {

    @Bean
    @Scope("prototype")
    TaskContextConfiguringTaskAspect defaultTaskAspect() {
        return new TaskContextConfiguringTaskAspect();
    }

    @Bean
    @Scope("prototype")
    TimeMeasurementTaskAspect timeMeasurementTaskAspect() {
        return new TimeMeasurementTaskAspect();
    }

    /**
     * A separate instance per task matters here as well, because the aspect keeps a caught failure
     * in a field and rethrows it after the transaction.
     */
    @Bean
    @Scope("prototype")
    DatabaseTransactionTaskAspect databaseTransactionTaskAspect(@Nonnull final TransactionTemplate transactionTemplate, @Nonnull final DataSource dataSource) {
        return new DatabaseTransactionTaskAspect(transactionTemplate, dataSource);
    }

    @Bean
    @Scope("prototype")
    ProjectFilesTransactionTaskAspect projectFilesTransactionTaskAspect(@Nonnull final ProjectFilesTransactionManager projectFilesTransactionManager) {
        return new ProjectFilesTransactionTaskAspect(projectFilesTransactionManager);
    }

    @Bean
    @Scope("prototype")
    ViewRefreshingTaskAspect viewRefreshingTaskAspect() {
        return new ViewRefreshingTaskAspect();
    }

    @Bean
    @Scope("prototype")
    RecalculateStatisticsTaskAspect recalculateStatisticsTaskAspect(@Nonnull final PostbatProceduresDao postbatProceduresDao) {
        return new RecalculateStatisticsTaskAspect(postbatProceduresDao);
    }

    @Bean
    @Scope("prototype")
    CallOperationTaskAspect callOperationTaskAspect() {
        return new CallOperationTaskAspect();
    }

    /**
     * Primary makes this bean the one injected when a dependency requested by type matches more
     * than one bean.
     */
    @Bean
    @Primary
    @Scope("prototype")
    SequenceOperationTaskAspect sequenceOperationTaskAspect() {
        return new SequenceOperationTaskAspect();
    }

    @Bean
    @Scope("prototype")
    SequenceVerificationOperationTaskAspect sequenceVerificationOperationTaskAspect() {
        return new SequenceVerificationOperationTaskAspect();
    }

    /**
     * The primary stage becomes the owner window of the error alert this aspect shows when the
     * launch fails.
     */
    @Bean
    @Scope("prototype")
    OpenInRavenTaskAspect openInRavenTaskAspect(@Nonnull final RavenLauncher ravenLauncher, @Nonnull final Stage primaryStage) {
        return new OpenInRavenTaskAspect(ravenLauncher, primaryStage);
    }

    @Bean
    @Scope("prototype")
    ActionTaskAspect openActionTaskAspect(@Nonnull final BatScopeConfigManager batScopeConfigManager, @Nonnull final Stage primaryStage) {
        return new ActionTaskAspect(batScopeConfigManager, primaryStage);
    }
}
