/*
 * Spring configuration for the sequence process layer. It pulls in the configuration class of each
 * process subpackage and publishes two factory beans, both built on the application context. One
 * factory resolves process task beans by class and the other collects process beans. Both query
 * the context later, so anything they fetch must be registered in it.
 */
package ch.wsl.batscope4.sequencesview.processes;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Import;

/**
 * Importing these puts their beans into the same context that the two factories query.
 */
@Import(
		{
				ch.wsl.batscope4.sequencesview.processes.action.Config.class,
				ch.wsl.batscope4.sequencesview.processes.categories.Config.class,
				ch.wsl.batscope4.sequencesview.processes.classifier.Config.class,
				ch.wsl.batscope4.sequencesview.processes.cutter.Config.class,
				ch.wsl.batscope4.sequencesview.processes.inspector.Config.class,
				ch.wsl.batscope4.sequencesview.processes.notes.Config.class,
				ch.wsl.batscope4.sequencesview.processes.raven.Config.class,
				ch.wsl.batscope4.sequencesview.processes.status.Config.class,
				ch.wsl.batscope4.sequencesview.processes.file.Config.class,
				ch.wsl.batscope4.sequencesview.processes.verifications.Config.class,
				ch.wsl.batscope4.sequencesview.processes.uploader.Config.class
		}
)
@org.springframework.context.annotation.Configuration
public class Config {
	// Spring supplies the running ApplicationContext as the argument to both bean methods.
	@org.springframework.context.annotation.Bean
	SequenceProcessTaskFactory sequenceProcessTaskFactory(@Nonnull final ApplicationContext context) {
		return new SequenceProcessTaskFactory(context);
	}

	@org.springframework.context.annotation.Bean
	SequenceProcessFactory sequenceProcessFactory(@Nonnull final ApplicationContext context) {
		return new SequenceProcessFactory(context);
	}
}
