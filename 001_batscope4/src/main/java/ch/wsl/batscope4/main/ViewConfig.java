/*
 * Gathers the per-view Spring configurations into one context through @Import, and adds a
 * DialogFactory bean. Importing ViewConfig alone is enough to register all seven view
 * configurations.
 */
package ch.wsl.batscope4.main;

import ch.wsl.batscope4.callsview.CallsViewConfig;
import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.mainview.MainViewConfig;
import ch.wsl.batscope4.processlogview.ProcessLogViewConfig;
import ch.wsl.batscope4.projectsview.ProjectsViewConfig;
import ch.wsl.batscope4.sequencesview.SequencesViewConfig;
import ch.wsl.batscope4.splashview.SplashViewConfig;
import ch.wsl.batscope4.taxonomyview.TaxonomyViewConfig;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({CallsViewConfig.class, MainViewConfig.class, ProcessLogViewConfig.class, ProjectsViewConfig.class, SequencesViewConfig.class, SplashViewConfig.class, TaxonomyViewConfig.class})
public class ViewConfig {

	@Bean
	DialogFactory dialogFactory(@Nonnull final ApplicationContext context) {
		// DialogFactory receives the ApplicationContext itself, which Spring injects without any
		// bean definition for it.
		return new DialogFactory(context);
	}
}
