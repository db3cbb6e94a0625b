/*
 * Looks up the sequences and calls filter views by type in the Spring application context it was
 * given.
 */
package ch.wsl.batscope4.lib.filter.factory;

import ch.wsl.batscope4.callsview.filter.view.CallsFilterView;
import ch.wsl.batscope4.sequencesview.filter.view.SequencesFilterView;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

public final class FilterViewFactory
{

    private final ApplicationContext context;

    /**
     * Package-private, so in the shown code it is created only by the factory configuration's bean
     * method.
     */
    FilterViewFactory(@Nonnull final ApplicationContext context)
    {
        this.context = context;
    }

    public SequencesFilterView newSequencesFilterView()
    {
        // getBean by type throws if no single matching bean is defined.
        return SequencesFilterView.class.cast(context.getBean(SequencesFilterView.class));
    }

    public CallsFilterView newCallsFilterView()
    {
        return CallsFilterView.class.cast(context.getBean(CallsFilterView.class));
    }

}
