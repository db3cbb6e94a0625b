/*
 * Holds the state behind the import wizard: the chosen BatScope 3 application path, the projects
 * read from it, the problems found and the model name. loadBatScope3App clears both lists, reads
 * the projects that have SD cards through BatScope3DataLoader and wraps each in an ImportProject.
 * It then validates the application and every project, in that order. canContinueBinding is true
 * only while at least one project is selected and every selected project has a valid name.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.imprt.ImportConfigManager;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.project.BatScope3Project;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.BatScope3DataLoader;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.validation.BatScope3ApplicationValidator;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.annotation.Nonnull;

public final class BatScope3ImportWizardViewModel {

    private final BatScopeConfigManager batScopeConfigManager;

    private final BooleanBinding canContinueBinding;

    private final ObservableList<ImportProject> importProjects = FXCollections.observableArrayList();

    private final ObservableList<BatScope3ProjectError> projectErrors = FXCollections.observableArrayList();

    private final ProjectRepository projectRepository;

    /**
     * Starts as the last import folder stored in the configuration and is replaced once
     * loadBatScope3App runs.
     */
    private Path batScope3ApplicationPath;

    /**
     * Stays null until a validation passes with no errors.
     */
    private String modelName;

    public BatScope3ImportWizardViewModel(@Nonnull final ImportConfigManager importConfigManager,
            @Nonnull final ProjectRepository projectRepository,
            @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        this.projectRepository = projectRepository;
        this.batScopeConfigManager = batScopeConfigManager;

        this.batScope3ApplicationPath = importConfigManager.getBatScope3ImportPath();
        // Maps each selected project to its name-valid flag and ANDs the results. reduce is empty
        // when nothing is selected, so orElse(false) blocks continuing. Example: flags true and
        // false give false, and one selected valid project gives true. Only the list is a
        // dependency, so changes inside a project need the manual invalidations in
        // loadImportProjects.
        canContinueBinding = Bindings.createBooleanBinding(() -> importProjects.stream()
                .filter(ip -> ip.selectedForImportProperty().get())
                .map(ip -> ip.projectNameValidProperty().get())
                .reduce((a, b) -> a && b).orElse(false), importProjects);
    }

    /**
     * Loads the given BatScope 3 application, extracts its import projects
     * and validates the application.
     *
     * @param batScope3Application
     *            Existing BatScope 3 application.
     */
    public void loadBatScope3App(@Nonnull final Path batScope3Application) {
        // The path is stored first because loading and validation both read this field.
        batScope3ApplicationPath = batScope3Application;
        // Clearing first keeps the projects and errors of a previously chosen application out of
        // the lists.
        reset();
        loadImportProjects();
        // Validation has to follow loading, because it checks whether any projects were found and
        // validates each loaded one.
        validateBatScope3Application();
    }

    /**
     * Loads all projects with SD cards from BatScope 3 application.
     */
    private void loadImportProjects() {
        final BatScope3DataLoader loader = new BatScope3DataLoader(batScope3ApplicationPath, batScopeConfigManager);
        final Set<BatScope3Project> bs3projects = loader.loadProjectsWithSdCards();
        // The loader is closed as soon as the projects are read; it is local and used for nothing
        // else.
        loader.close();

        bs3projects.stream()
                .map(p -> new ImportProject(p, projectRepository))
                .forEach(importProject -> {
                    // The binding does not observe project properties, so every selection or name
                    // change invalidates it, and it is recomputed on the next read.
                    importProject.selectedForImportProperty().addListener((observable, oldValue, newValue) -> canContinueBinding.invalidate());
                    importProject.projectNameUsedForImportProperty()
                            .addListener((ChangeListener<? super String>) (observable, oldValue, newValue) -> canContinueBinding.invalidate());
                    importProjects.add(importProject);
                });
    }

    /**
     * Validates BatScope 3 application for import.
     */
    private void validateBatScope3Application() {
        final BatScope3ApplicationValidator validator = new BatScope3ApplicationValidator(batScope3ApplicationPath);
        validator.execute();

        final Set<String> errors = validator.getValidationErrors();
        // The model name is taken only when the application has no validation errors. Otherwise
        // each message becomes an error tied to the application path, and modelName keeps its
        // earlier value.
        if (errors.isEmpty()) {
            modelName = validator.getModelName();
        } else {
            errors.forEach(e -> projectErrors.add(new BatScope3ProjectError(batScope3ApplicationPath, e)));
        }

        // An application with no projects gets one error of its own. Otherwise each project's
        // validate result, at most one error per project, is appended.
        if (importProjects.isEmpty()) {
            String errorMessage = "BatScope 3 application does not contain any projects.";
            BatScope3ProjectError error = new BatScope3ProjectError(batScope3ApplicationPath, "BatScope 3 application does not contain any projects.");
            projectErrors.add(error);
        } else {
            importProjects.forEach(p -> projectErrors.addAll(p.validate()));
        }
    }

    private void reset() {
        projectErrors.clear();
        importProjects.clear();
    }

    public ObservableList<BatScope3ProjectError> getBatScope3ProjectErrors() {
        return projectErrors;
    }

    public Path getBatScope3AppPath() {
        return batScope3ApplicationPath;
    }

    public ObservableList<ImportProject> getImportProjects() {
        return importProjects;
    }

    public void selectAllImportProjects() {
        setSelectionForImportProjects(true);
    }

    /**
     * Only collections are changed here; each project's listeners then follow. Selecting all
     * selects every project that has collections, and selecting none clears them.
     */
    private void setSelectionForImportProjects(final boolean state) {
        importProjects.stream()
                .flatMap(ip -> ip.getAllImportCollections().stream())
                .forEach(ic -> ic.setIsSelectedForImport(state));
    }

    public void selectNoneImportProjects() {
        setSelectionForImportProjects(false);
    }

    public BooleanBinding canContinueBinding() {
        return canContinueBinding;
    }

    /**
     * Filters on each project's own selected flag, which ImportProject updates as its collections
     * are checked and unchecked.
     */
    List<ImportProject> getSelectedImportProjectsWithSelectedCollections() {
        return importProjects.stream()
                .filter(p -> p.selectedForImportProperty().get())
                .collect(Collectors.toList());
    }

    String getAppModelName() {
        return modelName;
    }
}
