/*
 * Creates FilterBlockPane instances by asking the Spring ApplicationContext for a bean of that
 * type, so the container supplies the chain-view factory its constructor needs.
 */
package ch.wsl.batscope4.lib.filter.view.block;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

public final class FilterBlockPaneFactory {

    private final ApplicationContext context;

    public FilterBlockPaneFactory(@Nonnull final ApplicationContext context) {
        this.context = context;
    }

    public FilterBlockPane newFilterBlockPane() {
        return FilterBlockPane.class.cast(context.getBean(FilterBlockPane.class));
    }

}
