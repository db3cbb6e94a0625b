/*
 * Declares the Spring beans for the database layer: a DataSource made by DataSourceFactory and
 * wrapped in a datasource-proxy proxy, a procedures DAO over that DataSource, an event-bus
 * recorder, and the maintenance and upgrade tasks. Beans that take a DataSource parameter are
 * created after it and receive the proxied instance. When the context is destroyed, the DataSource
 * is closed through DataSourceFactory.
 */
package ch.wsl.batscope4.lib.persistence.db;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.persistence.db.procedures.PostbatProceduresDao;
import ch.wsl.batscope4.lib.persistence.db.procedures.PostbatProceduresDaoImpl;
import ch.wsl.batscope4.lib.persistence.db.recorders.DbEventBusRecorder;
import ch.wsl.batscope4.lib.persistence.db.tasks.RunDatabaseMaintenanceTask;
import ch.wsl.batscope4.lib.persistence.db.tasks.UpgradeDatabaseTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.lib.ui.DialogFactory;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;
import javax.annotation.PreDestroy;
import javax.sql.DataSource;

import net.ttddyy.dsproxy.support.ProxyDataSourceBuilder;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
@EnableConfigurationProperties(PostbatProperties.class)
public class Config {

    @Bean
    public DataSource dataSource(@Nonnull final DialogFactory dialogFactory,
                                 @Nonnull final PostbatProperties postbatProperties,
                                 @Nonnull final BatScopeConfigManager batScopeConfigManager
    ) throws InterruptedException {
        // The factory's DataSource is wrapped by ProxyDataSourceBuilder, so every bean here that
        // takes a DataSource gets the proxy rather than the factory's object directly.
        return ProxyDataSourceBuilder.create(
                DataSourceFactory.newDataSource(dialogFactory,postbatProperties,batScopeConfigManager)
        ).build();
    }

    /**
     * Runs when the Spring context shuts down, and closing is delegated to the static
     * DataSourceFactory rather than done on the proxy bean.
     */
    @PreDestroy
    private void closeDataSource() {
        DataSourceFactory.closeDataSource();
    }

    @Bean
    PostbatProceduresDao postgreSqlFunctionsDao(@Nonnull final DataSource dataSource) {
        return new PostbatProceduresDaoImpl(dataSource);
    }

    @Bean
    DbEventBusRecorder dbEventBusRecorder(@Nonnull final EventBus eventBus, @Nonnull final ApplicationContext context, @Nonnull final TaskManager taskManager) {
        final DbEventBusRecorder dbEventBusRecorder = new DbEventBusRecorder(context, taskManager);
        // Registering on the Guava EventBus is what lets the recorder's subscriber methods receive
        // posted events; without it the bean would exist but never be called by the bus.
        eventBus.register(dbEventBusRecorder);
        return dbEventBusRecorder;
    }

    /**
     * Prototype scope means each lookup or injection builds a new task instance, unlike the
     * upgrade task below, which is a singleton by default.
     */
    @Bean
    @Scope(scopeName = "prototype")
    RunDatabaseMaintenanceTask runDatabaseMaintenanceTask(@Nonnull final TaskBuilder taskBuilder,
                                                          @Nonnull final EventBus eventBus,
                                                          @Nonnull final Stage primaryStage,
                                                          @Nonnull final DataSource dataSource,
                                                          @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        return new RunDatabaseMaintenanceTask(taskBuilder,eventBus, primaryStage, dataSource, batScopeConfigManager);
    }

    /**
     * Unlike the maintenance task, this one is not given the DataSource.
     */
    @Bean
    UpgradeDatabaseTask upgradeDatabaseTask(@Nonnull final TaskBuilder taskBuilder,
                                            @Nonnull final EventBus eventBus,
                                            @Nonnull final Stage primaryStage,
                                            @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        return new UpgradeDatabaseTask(taskBuilder, eventBus, primaryStage, batScopeConfigManager);
    }

}
