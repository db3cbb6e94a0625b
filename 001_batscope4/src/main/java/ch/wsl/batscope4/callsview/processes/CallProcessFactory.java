/*
 * Once the bean is built, finds every CallProcess bean in the Spring context and registers its
 * class under its identifier. It then hands out the registered processes as a sorted, read-only
 * list.
 */
package ch.wsl.batscope4.callsview.processes;

import ch.wsl.batscope4.lib.processes.ProcessFactory;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.PostConstruct;

import org.springframework.context.ApplicationContext;

public final class CallProcessFactory extends ProcessFactory<CallProcess> {
    public CallProcessFactory(@Nonnull final ApplicationContext context) {
        super(context);
    }

    /**
     * sorted() uses natural ordering, so it throws ClassCastException if the processes are not
     * Comparable.
     */
    public List<CallProcess> collectSorted() {
        return Collections.unmodifiableList(getProcesses().stream().sorted().collect(Collectors.toList()));
    }

    @PostConstruct
    private void afterwards() {
        final Map<String, CallProcess> beansOfType = context.getBeansOfType(CallProcess.class);
        // The class is registered, not the bean instance that was found.
        beansOfType.values()
                .forEach(callProcess -> register(callProcess.getIdentifier(), callProcess.getClass()));
    }
}
