/*
 * Tracks which main screen is active and carries a fixed filter from the sequences view to the
 * calls view and back. When a view is left with its filter fixed, the matching leaving method
 * stores a copy in fixedFilter. The next navigation to sequences or calls rebases that copy onto
 * its own entity, hands it to the view and clears it. Most commands (focus, toggle, verify, detail
 * pane, selection, spectrogram actions) are routed by the current state to the calls or sequences
 * controller, or to detail beans taken from the Spring context; in other states they are logged at
 * trace level and dropped. The view controllers arrive through setters after construction, and
 * each must be set before any navigation or command that uses it.
 */
package ch.wsl.batscope4.mainview.navigation;

import ch.wsl.batscope4.callsview.CallsViewController;
import ch.wsl.batscope4.callsview.detail.sequence.classifications.CallSequenceClassificationsViewController;
import ch.wsl.batscope4.callsview.detail.spectrogram.CallSequenceSpectrogramViewController;
import ch.wsl.batscope4.lib.config.detailpane.DetailPaneConfigManager;
import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.main.filter.common.model.Entity;
import ch.wsl.batscope4.mainview.statusbar.StatusBarController;
import ch.wsl.batscope4.sequencesview.SequencesViewController;
import ch.wsl.batscope4.sequencesview.detail.sequence.classifications.SequenceClassificationsViewController;
import ch.wsl.batscope4.sequencesview.detail.spectrogram.SequenceSpectrogramViewController;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.TaxonomyViewController;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Manages information that must be shared across all navigation operations. An instance of this class must be injected into each view controller that performs
 * navigation operations. This class plays the role of an intermediate, mediating most inter-view interactions.
 *
 */
public final class NavigationContext
{
	private static final Logger logger = LoggerFactory
			.getLogger(NavigationContext.class);
	private final ApplicationContext context;
	private final DetailPaneConfigManager detailPaneConfigManager;
	private final StatusBarController statusBarController;
	private CallsViewController callsViewCtr;
	/**
	 * Filter waiting for the next sequences or calls view to be entered; it is null after being
	 * consumed, and the receiving view is marked fixed only when it is non-null.
	 */
	private Filter fixedFilter;
	private SequencesViewController sequencesViewCtr;
	/**
	 * Selects the branch in every routing switch below; it changes only in the navigateTo methods.
	 */
	private NavigationState state;
	private TaxonomyViewController taxonomyViewController;

	public NavigationContext(@Nonnull final StatusBarController statusBarController,
							 @Nonnull final ApplicationContext context,
							 @Nonnull final DetailPaneConfigManager detailPaneConfigManager,
							 @Nonnull final SpeciesSetRepository speciesSetRepository)
	{
		this.statusBarController = statusBarController;
		this.context = context;
		this.detailPaneConfigManager = detailPaneConfigManager;
		// The starting filter is a sequence filter with an empty list, so the first visit to
		// sequences or calls receives it and is marked fixed.
		fixedFilter = new Filter(Entity.SEQUENCE, new ArrayList<>(), speciesSetRepository);
		state = NavigationState.PROJECTS;
	}

	/**
	 * Must run before navigating away from the sequences view, because only here is the fixed
	 * filter captured for the next view; if it is skipped, the next view finds fixedFilter null
	 * and opens unfixed.
	 */
	public void leavingSequencesView()
	{
		sequencesViewCtr.applyFilter();

		if (sequencesViewCtr.isFilterFixed())
		{
			fixedFilter = sequencesViewCtr.getCurrentFilter().copy();
		}
	}

	public void navigateToSequencesView()
	{
		detailPaneConfigManager.manageSequencesDetailPaneState(sequencesViewCtr.getDetailPaneStateProperty());

		statusBarController.setDetailsButtonEnabled(true);
		statusBarController.setDetailsButtonSelected(sequencesViewCtr.getDetailPaneState());

		state = NavigationState.SEQUENCES;

		// The fixed flag mirrors whether a filter was carried over. With nothing stored, the view
		// keeps its own filter and is shown as not fixed.
		sequencesViewCtr.setFilterFixed(fixedFilter != null);
		if (fixedFilter != null)
		{
			// Rebasing is needed because the stored filter may have been copied from the calls
			// view and so still targets calls.
			fixedFilter.rebase(Entity.SEQUENCE);
			sequencesViewCtr.useFilter(fixedFilter);
			// Cleared so a carried filter is used once; re-entering this view without leaving a
			// fixed view first gives an unfixed filter.
			fixedFilter = null;
		}

		sequencesViewCtr.applyFilter();
	}

	/**
	 * Mirror of leavingSequencesView for the calls view: it applies the filter and, when fixed,
	 * stores a copy for the next sequences or calls view.
	 */
	public void leavingCallsView()
	{
		callsViewCtr.applyFilter();

		if (callsViewCtr.isFilterFixed())
		{
			fixedFilter = callsViewCtr.getCurrentFilter().copy();
		}
	}

	/**
	 * Same steps as navigateToSequencesView, but the carried filter is rebased onto calls and
	 * handed to the calls controller.
	 */
	public void navigateToCallsView()
	{
		detailPaneConfigManager.manageCallsDetailPaneState(callsViewCtr.getDetailPaneStateProperty());

		statusBarController.setDetailsButtonEnabled(true);
		statusBarController.setDetailsButtonSelected(callsViewCtr.getDetailPaneState());

		state = NavigationState.CALLS;

		callsViewCtr.setFilterFixed(fixedFilter != null);
		if (fixedFilter != null)
		{
			fixedFilter.rebase(Entity.CALL);
			callsViewCtr.useFilter(fixedFilter);
			fixedFilter = null;
		}

		callsViewCtr.applyFilter();
	}

	/**
	 * fixedFilter is left untouched here and in the taxonomy and log navigations, so a filter
	 * stored on leaving survives a detour through these screens.
	 */
	public void navigateToProjectsView()
	{
		statusBarController.setDetailsButtonEnabled(false);
		statusBarController.setDetailsButtonSelected(false);

		state = NavigationState.PROJECTS;
	}

	public void navigateToTaxonomyView()
	{
		// Requires setTaxonomyViewController to have been called, unlike the projects and log
		// navigations, which touch only the status bar.
		taxonomyViewController.setDividerPosition();

		statusBarController.setDetailsButtonEnabled(false);
		statusBarController.setDetailsButtonSelected(false);

		state = NavigationState.TAXONOMY;
	}

	public void navigateToTaskExecutionLogView()
	{
		statusBarController.setDetailsButtonEnabled(false);
		statusBarController.setDetailsButtonSelected(false);

		state = NavigationState.PROCESS_LOG;
	}

	/* Setters */

	public void setSequencesViewController(@Nonnull final SequencesViewController sequencesViewController)
	{
		this.sequencesViewCtr = sequencesViewController;
	}

	public void setCallsViewController(@Nonnull final CallsViewController callsViewController)
	{
		this.callsViewCtr = callsViewController;
	}

	public void setTaxonomyViewController(@Nonnull final TaxonomyViewController taxonomyViewController) {
		this.taxonomyViewController = taxonomyViewController;
	}

	/**
	 * Only the calls and sequences states have a filter; in PROJECTS, TAXONOMY or PROCESS_LOG this
	 * throws IllegalStateException instead of returning null, so callers must know one of those
	 * two views is active.
	 */
	public Filter getCurrentlyVisibleFilter()
	{
		switch (state)
		{
		case CALLS:
			return callsViewCtr.getCurrentFilter();

		case SEQUENCES:
			return sequencesViewCtr.getCurrentFilter();

		default:
			throw new IllegalStateException("Calling currently visible filter in an state with no visible filter: " + state);
		}
	}

	public void focusTableView()
	{
		switch (state) {
		case CALLS:
			callsViewCtr.focusTableView();
			break;

		case SEQUENCES:
			sequencesViewCtr.focusTableView();
			break;

		default:
			logger.trace("Ignoring focus command, not the right view selected.");
			break;
		}
	}

	public void toggleSelection()
	{
		switch (state) {
		case CALLS:
			callsViewCtr.toggleSelection();
			break;

		case SEQUENCES:
			sequencesViewCtr.toggleSelection();
			break;

		default:
			logger.trace("Ignoring toggle command, not the right view selected.");
			break;
		}
	}

	public void toggleStatus()
	{
		switch (state) {
		case CALLS:
			callsViewCtr.toggleStatus();
			break;

		case SEQUENCES:
			sequencesViewCtr.toggleStatus();
			break;

		default:
			logger.trace("Ignoring toggle command, not the right view selected.");
			break;
		}
	}

	/**
	 * n is passed on unchanged to the classifications box of the matching detail controller, which
	 * is looked up in the Spring context on each call rather than held in a field.
	 */
	public void verifyNth(final int n)
	{
		switch (state) {
		case CALLS:
			context.getBean(CallSequenceClassificationsViewController.class).getClassificationsVBox().verifyNth(n);
			break;

		case SEQUENCES:
			context.getBean(SequenceClassificationsViewController.class).getClassificationsVBox().verifyNth(n);
			break;

		default:
			logger.trace("Ignoring verify command, not the right view selected.");
			break;
		}
	}

	/**
	 * After the view toggles its pane, the status bar button is set from the pane's resulting
	 * state, so button and pane stay in step.
	 */
	public void showHideDetailsView()
	{
		switch (state) {
		case CALLS:
			callsViewCtr.showHideDetailsView();
			statusBarController.setDetailsButtonSelected(callsViewCtr.getDetailPaneState());
			break;

		case SEQUENCES:
			sequencesViewCtr.showHideDetailsView();
			statusBarController.setDetailsButtonSelected(sequencesViewCtr.getDetailPaneState());
			break;

		default:
			logger.trace("Ignoring show-hide detail command, not the right view selected.");
			break;
		}
	}
	
	/**
	 * step is forwarded unchanged; how far and in which direction it moves is left to the view
	 * controller.
	 */
	public void selectNextObject(final int step)
	{
		switch (state) {
		case CALLS:
			callsViewCtr.selectNextObject(step);
			break;

		case SEQUENCES:
			sequencesViewCtr.selectNextObject(step);
			break;

		default:
			logger.trace("Ignoring selection command, not the right view selected.");
			break;
		}
	}

	/**
	 * Acts on the spectrogram box of the calls or sequences detail bean, fetched from the context
	 * on each call.
	 */
	public void openInRaven()
	{
		switch (state)
		{
		case CALLS:
			context.getBean(CallSequenceSpectrogramViewController.class).getSpectrogramVBox().openInRaven();
			break;

		case SEQUENCES:
			context.getBean(SequenceSpectrogramViewController.class).getSpectrogramVBox().openInRaven();
			break;

		default:
			logger.trace("Ignoring OpenInRaven command, not the right view selected.");
			break;
		}
	}

	public void playStopSequence()
	{
		switch (state)
		{
		case CALLS:
			context.getBean(CallSequenceSpectrogramViewController.class).getSpectrogramVBox().playStopSequence();
			break;

		case SEQUENCES:
			context.getBean(SequenceSpectrogramViewController.class).getSpectrogramVBox().playStopSequence();
			break;

		default:
			logger.trace("Ignoring PlayStopSequence command, not the right view selected.");
			break;
		}
	}

}
