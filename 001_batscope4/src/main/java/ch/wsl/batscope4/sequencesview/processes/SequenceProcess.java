package ch.wsl.batscope4.sequencesview.processes;

import ch.wsl.batscope4.lib.processes.view.Process;

/**
 * Interface that has to be implemented by every Sequence Process
 */
public interface SequenceProcess extends Process {
	/**
	 * Creates a {@link SequenceProcessTask} for the SequenceProcess
	 *
	 * @return The SequenceProcess's specific {@link SequenceProcessTask}
	 */
	SequenceProcessTask createSequenceProcessTask();

	/**
	 * Processes that don't override this are grouped under OTHER by
	 * SequenceProcessFactory.collectGroupedAndSorted.
	 */
	default SequenceProcessCategory getSequenceProcessCategory() {
		return SequenceProcessCategory.OTHER;
	}

}
