package ch.wsl.batscope4.mainview.navigation;

/**
 * Defines which of the main viewing screens is active.
 *
 */
public enum NavigationState
{
	/**
	 * Only SEQUENCES and CALLS have a filter and a detail pane.
	 */
	PROJECTS,
	SEQUENCES,
	CALLS,
	TAXONOMY,
	PROCESS_LOG,
}
