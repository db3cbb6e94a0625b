/*
 * Hands out FilterMenuButton instances by asking the Spring application context.
 */
package ch.wsl.batscope4.lib.filter.view.menubutton;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

public final class FilterMenuButtonFactory {
    private final ApplicationContext context;

    public FilterMenuButtonFactory(@Nonnull ApplicationContext context) {
        this.context = context;
    }

    public FilterMenuButton newFilterMenuButton() {
        // Whether each call yields a new button depends on the bean's scope in the context.
        return FilterMenuButton.class.cast(context.getBean(FilterMenuButton.class));
    }
}
