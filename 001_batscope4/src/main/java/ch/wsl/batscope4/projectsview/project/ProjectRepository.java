package ch.wsl.batscope4.projectsview.project;

import ch.wsl.batscope4.projectsview.eventbus.events.refresh.RefreshProjectRepositoryEvent;
import ch.wsl.batscope4.projectsview.project.collection.Collection;
import ch.wsl.batscope4.projectsview.project.collection.CollectionDao;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

/**
 * Thread-safe cache of the projects loaded from the database.
 */
public final class ProjectRepository {
    /** DAO. */
    private final CollectionDao collectionDao;
    /** DAO. */
    private final ProjectDao projectDao;
    /** Internal cache. */
    private final Map<Integer, Project> projects = Collections.synchronizedMap(new HashMap<>(50));
    /** The {@link SpeciesSetRepository} */
    private final SpeciesSetRepository speciesSetRepository;

    /**
     * Constructor.
     * @param projectDao           NonNull.
     * @param collectionDao        NonNull.
     * @param eventBus             NonNull.
     * @param speciesSetRepository NonNull.
     */
    public ProjectRepository(@Nonnull final ProjectDao projectDao,
                             @Nonnull final CollectionDao collectionDao,
                             @Nonnull final EventBus eventBus,
                             @Nonnull final SpeciesSetRepository speciesSetRepository) {
        // Registering before the first load means a refresh event can arrive as soon as
        // construction ends. Building this object queries the database.
        this.collectionDao = collectionDao;
        this.projectDao = projectDao;
        this.speciesSetRepository = speciesSetRepository;
        eventBus.register(this);
        refresh();
    }

    /**
     * Loads data from the database.
     */
    private synchronized void refresh() {
        // Every cached Project is replaced by a new instance. References held elsewhere keep the
        // old objects, which no longer receive refreshes.
        reset();
        Set<Project> tmp = projectDao.getAllProjects();
        tmp.forEach(p -> {
            // The binding is live. A project becomes disabled once the active species set differs
            // from its own or it is detached, and its collections follow through the binding made
            // in addCollection.
            p.disableProperty().bind(speciesSetRepository.activeSpeciesSetProperty().isNotEqualTo(p.speciesSetProperty()).or(p.detachedProperty()));
            // Entries are keyed by the generated id. Projects merged by equals in getAllProjects
            // leave only one of their ids cached.
            projects.put(p.getId(), p);
        });
    }
    /**
     * Resets all data.
     */
    private synchronized void reset() {
        projects.clear();
    }

    /**
     * Unmodifiable set.
     * @return Nonnull.
     */
    public synchronized Set<Project> collect() {
        // This is a copy, so later refreshes do not change the returned set.
        return Collections.unmodifiableSet(new HashSet<>(projects.values()));
    }

    public synchronized Set<String> collectProjectNames() {
        return projects.values().stream().map(Project::getName).collect(Collectors.toSet());
    }

    /**
     * Returns all collections of a project.
     * @param project NonNull.
     * @return Nonnull.
     */
    public synchronized Set<Collection> collectCollections(final Project project) {
        // Reads from the database on every call, and the result is not attached to the project.
        return collectionDao.getAllCollections(project);
    }

    /**
     * Get project. Reloads from the database if the id is not cached.
     * @param projectId Id.
     * @return The Project if present, else null.
     */
    public synchronized Project getProject(final int projectId)  {
        // A missing id triggers a full reload. If the id is still absent, null is returned, and
        // each further lookup reloads again.
        if (!projects.containsKey(projectId)){
            refresh();
        }
        return projects.get(projectId);
    }

    /**
     * Get Project by name.
     * @param name Name.
     * @return The Project can be null.
     */
    public Project getProjectByName(String name){
        // Returns the first match in map order; this class does not enforce unique names.
        return projects.values().stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    /**
     * Updates the project.
     * @param project NonNull.
     */
    public void persistChanges(@Nonnull final Project project) {
        // Database only. The cache already holds this same instance.
        projectDao.updateProject(project);
    }

    /**
     * Updates the project.
     * @param project NonNull.
     */
    public void persistSelectionChanges(@Nonnull final Project project) {
        projectDao.updateProjectSelection(project);
    }

    /**
     * Updates the collection.
     * @param collection NonNull.
     */
    public void persistChanges(@Nonnull final Collection collection) {
        collectionDao.updateCollection(collection);
    }

    /**
     * Deletes a project.
     * @param project NonNull.
     */
    public void deleteProjectInDatabaseOnly(@Nonnull final Project project) {
        // The cached project stays visible in collect() until the next refresh.
        projectDao.deleteProject(project);
    }

    /**
     * Deletes a project.
     * @param projectId Id.
     */
    public void deleteProjectInDatabaseOnly(final int projectId) {
        projectDao.deleteProject(projectId);
    }


    /**
     * Inserts a project.
     * @param project NonNull.
     */
    public synchronized void insertProject(@Nonnull final Project project) {
        // The database insert must come first, so that getId returns the generated key rather than
        // 0 when the project is cached.
        insertProjectInDatabaseOnly(project);
        projects.put(project.getId(), project);
    }

    public void insertProjectInDatabaseOnly(@Nonnull final Project project) {
        projectDao.insertProject(project);
    }

    /**
     * Detaches/Attaches a Project depending on {@code isDetached}.
     * <p>Its state will not be updated!</p>
     * @param isDetached Flag indicating the next state.
     */
    public void updateDetachedInDatabaseOnly(@Nonnull final Project project, final boolean isDetached) {
        // The disable binding depends on detachedProperty, so disable changes only once the caller
        // sets that property or a refresh reloads it.
        if (isDetached) {
            projectDao.detachProject(project.getId());
        } else {
            projectDao.attachProject(project.getId());
        }
    }

    public synchronized long selectedProjectsCount() {
        return projects.values().parallelStream().filter(p -> p.selectedProperty().get()).count();
    }

    public synchronized long selectedCollectionsCount() {
        // Counts only collections already attached to the cached projects. Projects fresh from
        // refresh have none.
        return projects.values().parallelStream().mapToLong(p ->
                p.getCollections().parallelStream().filter(collection -> collection.selectedProperty().get()).count()).sum();
    }

    /**
     * Returns all ids of the selected Projects.
     * @return Nonnull possibly empty.
     */
    public synchronized List<Integer> collectIdsOfSelectedProjects() {
        return projects.values().stream()
                .filter(p -> p.selectedProperty().get())
                .map(Project::getId)
                .collect(Collectors.toList());
    }

    /**
     * Returns all ids of the selected Collections.
     * @return Nonnull possibly empty.
     */
    public synchronized List<Integer> collectIdsOfSelectedCollections() {
        return projects.values().stream()
                .flatMap(p -> p.getCollections().stream())
                .filter(c -> c.selectedProperty().get())
                .map(Collection::getId)
                .collect(Collectors.toList());
    }

    /**
     * RefreshProjectRepositoryEvent.
     * @param event NonNull.
     */
    @Subscribe
    public synchronized void recordRefreshProjectRepositoryEvent(@Nonnull final RefreshProjectRepositoryEvent event) {
        // The whole cache is rebuilt, replacing every cached Project instance.
        refresh();
    }
}
