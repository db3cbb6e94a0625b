/*
 * Wraps one BatScope 3 project for the import wizard with an editable target name, a selected flag
 * and one ImportCollection per SD card. The project's selected flag follows its collections
 * through listeners, and name validity and uniqueness come from validators tied to the name
 * property. validate checks the source directory on disk. getBatScope3ProjectPreparedForImport
 * writes the chosen name and the checked cards back onto the wrapped project.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard;

import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.project.BatScope3Project;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.sdcard.BatScope3SdCard;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;
import ch.wsl.batscope4.util.validation.NameValidator;
import ch.wsl.batscope4.util.validation.UniqueNameValidator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;

import javax.annotation.Nonnull;

public final class ImportProject {

    private final BatScope3Project batScope3Project;

    /**
     * A HashSet, so the order in which collections are iterated is unspecified.
     */
    private final Set<ImportCollection> importCollections = new HashSet<>();

    private final BooleanProperty isSelectedProperty = new SimpleBooleanProperty(true);

    private final StringProperty projectNameProperty = new SimpleStringProperty();

    private final UniqueNameValidator uniqueNameValidator;

    private final NameValidator nameValidator;

    ImportProject(@Nonnull final BatScope3Project sourceProject, @Nonnull final ProjectRepository projectRepository) {
        batScope3Project = sourceProject;
        projectNameProperty.setValue(batScope3Project.getName());
        // Checking any collection selects the project, and unchecking one deselects it only when
        // no collection is left checked. Example: with three collections, unchecking two leaves
        // the project selected, and unchecking the third clears it. The listener reads
        // importCollections when an event fires, after this field has been filled.
        importCollections.addAll(batScope3Project.getSdCards().stream()
                .map(sdCard -> new ImportCollection(sdCard))
                // project is selected as long as at least one of its collections is selected
                .peek(ic -> ic.selectedForImportProperty().addListener((observable, oldValue, newValue) -> {
                    if (newValue) {
                        setIsSelectedForImport(true);
                    } else if (importCollections.stream().noneMatch(c -> c.selectedForImportProperty().get())) {
                        setIsSelectedForImport(false);
                    }
                }))
                .collect(Collectors.toSet()));
        // Existing project names are gathered from the repository when this object is built, and
        // the uniqueness check compares the edited name with that set.
        uniqueNameValidator = new UniqueNameValidator(projectNameProperty,
                FXCollections.observableSet(projectRepository.collectProjectNames()));
        nameValidator = new NameValidator(projectNameProperty);
    }

    /**
     * Checks the directory under the project's base path named after the source project. It
     * returns at most one error, and a missing directory is reported before an unreadable one.
     */
    List<BatScope3ProjectError> validate() {
        Path projectPath = batScope3Project.getProjectPath();
        // Files.isReadable is also false for a missing path, so this order decides which message a
        // missing directory gets.
        if (!Files.exists(projectPath)) {
            return Collections.singletonList(new BatScope3ProjectError(projectPath,
                    "Project data directory does not exist."));
        }
        if (!Files.isReadable(projectPath)) {
            return Collections.singletonList(new BatScope3ProjectError(projectPath,
                    "Project data directory ist not readable."));
        }
        return Collections.emptyList();
    }

    public String getBatScope3ProjectName() {
        return batScope3Project.getName();
    }

    public StringProperty projectNameUsedForImportProperty() {
        return projectNameProperty;
    }

    public BooleanProperty selectedForImportProperty() {
        return isSelectedProperty;
    }

    /**
     * Package-private; the collection listeners call it to keep the project's flag in step.
     */
    void setIsSelectedForImport(final boolean isSelected) {
        isSelectedProperty.set(isSelected);
    }

    public Set<ImportCollection> getAllImportCollections() {
        return Collections.unmodifiableSet(importCollections);
    }

    /**
     * The view model's continue binding uses only this validity flag, not the uniqueness one.
     */
    public BooleanProperty projectNameValidProperty() {
        return nameValidator.isValid();
    }

    public BooleanProperty projectNameUniqueProperty() {
        return uniqueNameValidator.isValid();
    }

    /**
     * Changes and returns the wrapped project. Its import name becomes the edited name, and setAll
     * gets only the checked collections' cards, each stamped with its own edited name. Example:
     * two cards with one unchecked give a one-card set.
     */
    public BatScope3Project getBatScope3ProjectPreparedForImport() {
        batScope3Project.setImportName(projectNameProperty.get());
        Set<BatScope3SdCard> tmp = importCollections.stream()
                .filter(c -> c.selectedForImportProperty().get())
                .map(c -> c.getBatScope3SdCardPreparedForImport())
                .collect(Collectors.toSet());
        batScope3Project.setAll(tmp);
        return batScope3Project;
    }

}
