/*
 * Hands out FilterChainView instances from the Spring application context.
 */
package ch.wsl.batscope4.lib.filter.view.single;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

public final class FilterChainViewFactory {
    private final ApplicationContext context;

    public FilterChainViewFactory(@Nonnull ApplicationContext context) {
        this.context = context;
    }

    public FilterChainView newFilterChainView() {
        // Whether each call yields a new row depends on the bean's scope in the context.
        return FilterChainView.class.cast(context.getBean(FilterChainView.class));
    }
}
