package ch.wsl.batscope4.projectsview.project;

import ch.wsl.batscope4.filesystem.ProjectFile;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.filter.model.CountResult;
import ch.wsl.batscope4.main.taxonomy.RangeBase;
import ch.wsl.batscope4.projectsview.project.collection.Collection;
import ch.wsl.batscope4.speciesset.SpeciesSet;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;

import javax.annotation.Nonnull;

/**
 * A Project groups collections of sequences. A {@link ch.wsl.batscope4.projectsview.project.collection.Collection} is a subset of all sequences.
 */
public final class Project implements Comparable<Project> {
    /** Filename extension of batscope projects. */
    public static final String PROJECT_NAME_EXTENSION = ".bs4prj";
    /** The {@link ch.wsl.batscope4.projectsview.project.collection.Collection}s of this project. */
    private final ObservableSet<Collection> collections = FXCollections.observableSet();
    /** The {@link LocalDateTime} upon creation. */
    private final LocalDateTime creationDateTime;
    /** Creator. */
    private final StringProperty creatorProperty = new SimpleStringProperty();
    /** This property is set if a Project is detached from a {@link ProjectFile}. */
    private final BooleanProperty detachedProperty = new SimpleBooleanProperty();
    /** Disable. */
    private final BooleanProperty disableProperty = new SimpleBooleanProperty();
    /** The name of this {@link Project}. */
    private final String name;
    /** The path to the {@link ProjectFile}. */
    private final ObjectProperty<Path> pathProperty = new SimpleObjectProperty<>();
    /** {@link RangeBase} */
    private final ObjectProperty<RangeBase> rangeBaseProperty = new SimpleObjectProperty<>();
    /** Flag indicated whether to consider this project. */
    private final BooleanProperty selectedProperty = new SimpleBooleanProperty(true);
    /** {@link SpeciesSet} */
    private final ObjectProperty<SpeciesSet> speciesSetProperty = new SimpleObjectProperty<>();
    /** The database id. */
    private int id;
    /** The {@link ProjectFile} of this Project, located at the project's path. */
    private ProjectFile projectFile;

    /**
     * Constructor.
     * @param projectName NonNull.
     * @param projectCreationDateTime NonNull.
     * @param speciesSet NonNull.
     * @param batScopeConfigManager NonNull.
     */
    private Project(@Nonnull final String projectName,
                    @Nonnull final LocalDateTime projectCreationDateTime,
                    @Nonnull final SpeciesSet speciesSet,
                    @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        // Builds the file path from the configured projects folder, the name and
        // PROJECT_NAME_EXTENSION: name "Alps" gives projectsPath/Alps.bs4prj. Creator and range
        // base stay null here, so every factory must set them; insert and update read
        // rangeBaseProperty().get().getId().
        this.name = projectName;
        this.creationDateTime = projectCreationDateTime;
        this.pathProperty.set(batScopeConfigManager.getProjectsPath().resolve(name + PROJECT_NAME_EXTENSION));
        // The ProjectFile is made once from the derived path. The path is only handed out as a
        // read-only property, so the file and the path stay in step.
        this.projectFile = new ProjectFile(pathProperty.get().toFile());
        this.speciesSetProperty.set(speciesSet);
    }

    /**
     * Factory for creating a {@link Project} by user demand.
     * @param projectName NonNull.
     * @param creatorName NonNull.
     * @param rangeBase NonNull.
     * @param speciesSet NonNull.
     * @param batScopeConfigManager NonNull.
     * @return {@link Project} NonNull.
     */
    public static Project ofCreation(@Nonnull final String projectName,
                                     @Nonnull final String creatorName,
                                     @Nonnull final RangeBase rangeBase,
                                     @Nonnull final SpeciesSet speciesSet,
                                     @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        // Detached keeps its default false and selected its default true. The id stays 0 until
        // ProjectDaoImpl.insertProject writes the generated key back through setId.
        final Project p = new Project(projectName, LocalDateTime.now(), speciesSet, batScopeConfigManager);
        p.creatorProperty.set(creatorName);
        p.rangeBaseProperty.set(rangeBase);
        return p;
    }

    /**
     * Factory to create a project from BatScope 3 import
     * @param projectName NonNull
     * @param creatorName NonNull
     * @param projectRangeBase NonNull
     * @param speciesSet NonNull
     * @param batScopeConfigManager NonNull
     * @return {@link Project} NonNull
     */
    public static Project ofBatScope3Import(@Nonnull final String projectName,
                                            @Nonnull final String creatorName,
                                            @Nonnull final RangeBase projectRangeBase,
                                            @Nonnull final SpeciesSet speciesSet,
                                            @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        // The creation time is the moment of import, not a time taken from the imported data.
        final Project p = new Project(projectName, LocalDateTime.now(), speciesSet, batScopeConfigManager);
        p.detachedProperty.set(false);
        p.creatorProperty.set(creatorName);
        p.rangeBaseProperty.set(projectRangeBase);
        return p;
    }

    /**
     * Factory to read {@link Project} from the database.
     * This is called from the row mapper of {@link ProjectDaoImpl}.
     * @param projectId Id contained in table *projects*.
     * @param projectName Name.
     * @param projectCreationDateTime {@link LocalDateTime} of creation.
     * @param selected Flag to indicate whether this Project has been selected.
     * @param detached Flag to indicate whether this Project is detached.
     * @param projectCreator The creator of this project.
     * @param projectRangeBase {@link RangeBase}
     * @param speciesSet {@link SpeciesSet}
     * @param batScopeConfigManager {@link BatScopeConfigManager}
     * @return {@link Project} NonNull.
     */
    static Project ofDatabase(final int projectId,
                              @Nonnull final String projectName,
                              @Nonnull final LocalDateTime projectCreationDateTime,
                              final boolean selected,
                              final boolean detached,
                              @Nonnull final String projectCreator,
                              @Nonnull final RangeBase projectRangeBase,
                              @Nonnull final SpeciesSet speciesSet,
                              @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        // setSelected runs before any collection is attached, so here it only sets the project
        // flag. Collections added later through addCollection can raise the flag to true but never
        // lower it.
        final Project p = new Project(projectName, projectCreationDateTime, speciesSet, batScopeConfigManager);
        p.setSelected(selected);
        p.detachedProperty.set(detached);
        p.creatorProperty.set(projectCreator);
        p.rangeBaseProperty.set(projectRangeBase);
        // This is the database key; equals and hashCode ignore it.
        p.id = projectId;
        return p;
    }

    /**
     * Selects/Deselects this project, and tells the children <i>Collection</i>s to do the same.
     * @param isSelected Flag to indicate whether this Project has been selected.
     */
    public void setSelected(final boolean isSelected) {
        // The project flag is set first. Each collection listener installed by addCollection then
        // fires with the same value, so the project flag ends equal to isSelected with no
        // back-and-forth.
        selectedProperty.set(isSelected);
        collections.forEach(collection -> collection.selectedProperty().setValue(isSelected));
    }

    /**
     * Inverts the <i>selectedProperty</i>, or the selection of each child Collection if there are any.
     */
    public void invertSelected() {
        // With collections, the project flag is not flipped directly; the collection listeners
        // recompute it. A selected and B unselected becomes A unselected and B selected, so the
        // project stays selected.
        if (collections.isEmpty()) {
            selectedProperty.set(!selectedProperty.get());
        } else {
            collections.forEach(Collection::invertSelected);
        }
    }

    public BooleanProperty detachedProperty() {
        return detachedProperty;
    }
    public StringProperty creatorProperty() {
        return creatorProperty;
    }
    public ObjectProperty<RangeBase> rangeBaseProperty() {
        return rangeBaseProperty;
    }
    public void setRangeBase(@Nonnull final RangeBase rangeBase) {
        this.rangeBaseProperty.set(rangeBase);
    }
    public ObjectProperty<SpeciesSet> speciesSetProperty() {
        return speciesSetProperty;
    }

    /**
     * Adds a {@link Collection}.
     * @param collection NonNull.
     */
    public void addCollection(@Nonnull final Collection collection) {
        // Adding a collection that is already in the set leaves the set unchanged but still
        // rebinds it and adds one more listener.
        collections.add(collection);
        // The collection's disable now follows the project's. Setting it directly afterwards
        // throws, since a bound JavaFX property cannot be set.
        collection.disableProperty().bind(disableProperty);
        // An unselected collection leaves the project flag as it is; it does not deselect the
        // project.
        if (collection.selectedProperty().get()) {
            selectedProperty.set(true);
        }
        collection.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                selectedProperty.set(true);
            } else {
                // Deselecting one collection clears the project flag only when no collection in
                // the set is still selected.
                if (collections.stream().noneMatch(col -> col.selectedProperty().get())) {
                    selectedProperty.set(false);
                }
            }
        });
    }

    /**
     * Unmodifiable set.
     * @return Nonnull.
     */
    public ObservableSet<Collection> getCollections() {
        // This is a read-only view, not a copy: later additions show through it, and listeners on
        // it see changes.
        return FXCollections.unmodifiableObservableSet(collections);
    }

    /**
     * Used to read collections from the database.
     * @param collections NonNull.
     */
    public void setCollections(@Nonnull final Iterable<Collection> collections) {
        // Every collection is re-added through addCollection so that each gets the disable binding
        // and the selection listener. Clearing the set does not change the project's selected
        // flag.
        this.collections.clear();
        collections.forEach(this::addCollection);
    }

    public BooleanProperty selectedProperty() {
        return selectedProperty;
    }
    public int getId() {
        return id;
    }
    public void setId(final int projectId) {
        this.id = projectId;
    }
    public LocalDateTime getCreationDateTime() {
        return creationDateTime;
    }
    public ReadOnlyObjectProperty<Path> pathProperty() {
        return pathProperty;
    }
    public ProjectFile getProjectFile() {
        return projectFile;
    }
    public int getNumberOfCollections() {
        return collections.size();
    }
    /**
     * Queries every {@link Collection} for its number of sequences and sums them using {@link CountResult#sum(Iterable)}.
     * @return the total number of sequences in this project.
     */
    public CountResult getNumberOfSequences() {
        // Each call queries every collection again; nothing is cached. The stream is collected to
        // a list because CountResult.sum takes an Iterable.
        return collections.stream()
                        .map(Collection::getNumberOfSequences)
                        .collect(Collectors.collectingAndThen(Collectors.toList(), CountResult::sum));
    }
    /**
     * Queries every {@link Collection} for its number of calls and sums them using {@link CountResult#sum(Iterable)}.
     * @return the total number of calls in this project.
     */
    public CountResult getNumberOfCalls() {
        return collections.stream()
                        .map(Collection::getNumberOfCalls)
                        .collect(Collectors.collectingAndThen(Collectors.toList(), CountResult::sum));
    }

    public BooleanProperty disableProperty() {
        return disableProperty;
    }

    /**
     * The hash uses only the final name, so it stays stable in a HashSet while creator, range base
     * or species set change. Equal projects always share a name, so this agrees with equals.
     */
    @Override
    public int hashCode() {
        // do not consider collections
        return Objects.hash(name);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Id, path, selection, detached, disable and collections play no part in equality.
        final Project project = (Project) obj;
        // do not consider collections
        return Objects.equals(name, project.name)
                && Objects.equals(creatorProperty.get(), project.creatorProperty.get())
                && Objects.equals(creationDateTime, project.creationDateTime)
                && Objects.equals(rangeBaseProperty.get(), project.rangeBaseProperty.get())
                && Objects.equals(speciesSetProperty.get(), project.speciesSetProperty.get());
    }

    @Override
    public String toString() {
        return "Project{" +
                "name='" + name + '\'' +
                ", creationDateTime=" + creationDateTime +
                ", pathProperty=" + pathProperty +
                ", selectedProperty=" + selectedProperty +
                ", creatorProperty=" + creatorProperty +
                ", detachedProperty=" + detachedProperty +
                ", rangeBaseProperty=" + rangeBaseProperty +
                ", collections=" + collections +
                ", speciesSetProperty=" + speciesSetProperty +
                ", disableProperty=" + disableProperty +
                ", id=" + id +
                ", projectFile=" + projectFile +
                '}';
    }

    @Override
    public int compareTo(@Nonnull final Project o) {
        // Orders by name alone, case-sensitive. Two projects with the same name compare as 0 even
        // when equals is false, so a sorted set would keep only one of them.
        return name.compareTo(o.name);
    }

    public String getName() {
        return name;
    }
}
