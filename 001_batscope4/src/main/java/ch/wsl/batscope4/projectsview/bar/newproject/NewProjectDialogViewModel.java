/*
 * Holds the form state for a new project: the name, the creator name, the selected range base, and
 * a sorted list of range bases drawn from the active species set. Validation is handed to a
 * ProjectValidator built over these same properties and the names of existing projects. The view
 * and dialog bind to the observable booleans it exposes. createProject reads the current values,
 * builds a Project and calls init on its project file. getProject returns that project, or null
 * before the first call.
 */
package ch.wsl.batscope4.projectsview.bar.newproject;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.main.taxonomy.RangeBase;
import ch.wsl.batscope4.projectsview.bar.newproject.validation.ProjectValidator;
import ch.wsl.batscope4.projectsview.project.Project;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;
import ch.wsl.batscope4.projectsview.project.rangebase.RangeBaseRepository;
import ch.wsl.batscope4.speciesset.SpeciesSet;

import java.util.Set;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.annotation.Nonnull;

public final class NewProjectDialogViewModel {

	private final StringProperty nameProperty = new SimpleStringProperty("");
	private final StringProperty creatorNameProperty;

	private final ObservableList<RangeBase> rangeBaseItems = FXCollections.observableArrayList();

	private final ObjectProperty<RangeBase> selectedRangeBaseProperty = new SimpleObjectProperty<>();

	private Project project;

	private final ProjectValidator validator;
	private final BatScopeConfigManager batScopeConfigManager;

	public NewProjectDialogViewModel(@Nonnull final ProjectRepository projectRepository,
                                     @Nonnull final RangeBaseRepository rangeBaseRepository,
                                     @Nonnull final BatScopeConfigManager batScopeConfigManager) {
		this.batScopeConfigManager = batScopeConfigManager;

		// The verifier name is read once as the initial value and is not bound, so later changes
		// in the user config do not reach this field.
		creatorNameProperty = new SimpleStringProperty(batScopeConfigManager.getUserConfigManager().verifierNameProperty().get());

		rangeBaseItems.setAll(rangeBaseRepository.collectWithinActiveSpeciesSet());

		// Sorts in natural order, so RangeBase must be Comparable.
		FXCollections.sort(rangeBaseItems);

		// Project names are collected once; projects created after this point are not known to
		// this validator.
		final Set<String> usedProjectNames = projectRepository.collectProjectNames();

		validator = new ProjectValidator(usedProjectNames, nameProperty, creatorNameProperty, selectedRangeBaseProperty);
	}

	/**
	 * This is the combined validity that enables the dialog's Create button.
	 */
	ObservableBooleanValue projectValidObservable() {
		return validator.validBinding();
	}

	ObservableBooleanValue rangeBaseValidObservable() {
		return validator.rangeBaseValidObservable();
	}

	ObservableBooleanValue projectNameValidObservable() {
		return validator.nameValidObservable();
	}

	ObservableBooleanValue projectCreatorNameObservable() {
		return validator.creatorNameValidObservable();
	}

	ObservableList<RangeBase> rangeBaseItems() {
		return FXCollections.unmodifiableObservableList(rangeBaseItems);
	}

	/**
	 * The dialog calls this only after Create, which is disabled while validation fails. Each call
	 * replaces any previous project.
	 */
	void createProject(@Nonnull final SpeciesSet activeSpeciesSet) {
		final String name = projectNameProperty().get();
		final String creatorName = projectCreatorNameProperty().get();
		final RangeBase rangeBase = selectedRangeBaseProperty().get();

		project = Project.ofCreation(name, creatorName, rangeBase, activeSpeciesSet, batScopeConfigManager);
		// Runs init on the new project's file before the dialog inserts the project into the
		// database.
		project.getProjectFile().init();
	}

	StringProperty projectNameProperty() {
		return nameProperty;
	}

	StringProperty projectCreatorNameProperty() {
		return creatorNameProperty;
	}



	ObjectProperty<RangeBase> selectedRangeBaseProperty() {
		return selectedRangeBaseProperty;
	}

	public Project getProject()
	{
		return this.project;
	}

}
