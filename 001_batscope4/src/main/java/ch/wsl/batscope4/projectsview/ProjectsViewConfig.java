/*
 * Spring configuration for the projects view: imports the bar, event bus and table configurations
 * and builds the view's controller from the ProjectTreeFactory bean.
 */
package ch.wsl.batscope4.projectsview;

import ch.wsl.batscope4.projectsview.bar.Config;
import ch.wsl.batscope4.projectsview.table.ProjectTreeFactory;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Import({Config.class,ch.wsl.batscope4.projectsview.eventbus.Config.class, ch.wsl.batscope4.projectsview.table.Config.class})
@Configuration
public class ProjectsViewConfig {

    // Package-private bean method, matching the controller's package-private constructor.
    @Bean
    ProjectsViewController projectsViewController(
            @Nonnull final ProjectTreeFactory projectTreeFactory) {
        return new ProjectsViewController(projectTreeFactory);
    }
}
