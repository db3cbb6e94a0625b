package ch.wsl.batscope4.sequencesview.processes;

import ch.wsl.batscope4.lib.processes.ProcessFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.PostConstruct;

import org.springframework.context.ApplicationContext;

/**
 * Specialized {@link ProcessFactory} for Sequence Processes
 *
 * @see ProcessFactory
 */
public final class SequenceProcessFactory extends ProcessFactory<SequenceProcess> {

	public SequenceProcessFactory(@Nonnull final ApplicationContext context) {
		super(context);
	}

	/**
	 * Collects all processes, groups them by category and sorts each group
	 * @return Map of lists that are sorted by the processes' natural order and grouped by the process' category; immutable.
	 */
	public Map<SequenceProcessCategory, List<SequenceProcess>> collectGroupedAndSorted() {
		// Works on a copy of getProcesses(), so the grouping never touches the factory's own
		// collection.
		final Collection<SequenceProcess> tmp = new ArrayList<>(getProcesses());

		final Map<SequenceProcessCategory, List<SequenceProcess>> grouped = tmp.stream().collect(Collectors.groupingBy(SequenceProcess::getSequenceProcessCategory));
		// Sorts each group in place, so processes need a natural order; a category with no process
		// gets no key at all.
		grouped.values().forEach(Collections::sort);

		return Collections.unmodifiableMap(grouped);
	}

	/**
	 * Runs once injection is done: registers the class of every SequenceProcess bean in the
	 * context under its getIdentifier().
	 */
	@PostConstruct
	private void afterwards() {
		final Map<String, SequenceProcess> tmp;

		tmp	= context.getBeansOfType(SequenceProcess.class);
		tmp.values().forEach(sequenceProcess -> register(sequenceProcess.getIdentifier(), sequenceProcess.getClass()));
	}
}
