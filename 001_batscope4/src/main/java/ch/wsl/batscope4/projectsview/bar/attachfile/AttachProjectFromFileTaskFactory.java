/*
 * Hands out AttachProjectFromFileTask instances from the Spring context; the bean is
 * prototype-scoped, so each call yields a new task with its own state.
 */
package ch.wsl.batscope4.projectsview.bar.attachfile;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

class AttachProjectFromFileTaskFactory {

	private final ApplicationContext appContext;

	AttachProjectFromFileTaskFactory(@Nonnull final ApplicationContext appContext) {
		this.appContext = appContext;
	}

	AttachProjectFromFileTask newAttachProjectFromFileTask() {
		return AttachProjectFromFileTask.class.cast(appContext.getBean(AttachProjectFromFileTask.class));
	}

}
