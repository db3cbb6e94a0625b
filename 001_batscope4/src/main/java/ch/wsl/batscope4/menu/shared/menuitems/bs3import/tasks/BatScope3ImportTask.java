/*
 * Imports the projects of a BatScope 3 installation into BatScope 4 as one cancellable task.
 * setBatScope3App must be called before the task runs, because it sets the app and the data loader
 * that every later step reads. The first step loads the sequences of each SD card, creates the
 * import directories and checks disk space. The main step finds or creates a BatScope 4 project
 * per BatScope 3 project and adds each SD card as a collection, whose sequences are imported by
 * parallel subtasks. The ids in projectIds mark projects this run inserted, so failure cleanup
 * removes only those rows and spares the directories of projects that existed before.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.tasks;

import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystem;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystemRepository;
import ch.wsl.batscope4.filesystem.ProjectFile;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.tasks.BatScopeTaskException;
import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.BatScope3TaxonTranslator;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.app.BatScope3App;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.project.BatScope3Project;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.sdcard.BatScope3SdCard;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.sequence.BatScope3Sequence;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.systems.BatScope3ClassifierSystem;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.systems.BatScope3InspectionSystem;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.BatScope3DataLoader;
import ch.wsl.batscope4.projectsview.project.Project;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;
import ch.wsl.batscope4.projectsview.project.collection.CollectionDao;
import ch.wsl.batscope4.projectsview.project.rangebase.RangeBaseRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter.CutterSystem;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter.CutterSystemRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.inspection.InspectionSystem;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.inspection.InspectionSystemRepository;
import ch.wsl.batscope4.speciesset.SpeciesSet;

import com.google.common.eventbus.EventBus;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import javax.annotation.Nonnull;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The steps and their order are declared in buildTask and run later through the MainTask machinery
 * with the builder passed to the constructor.
 */
public final class BatScope3ImportTask extends MainTask {
    // Estimated size of a single sequence file (9.2 MB)
    private static final long SINGLE_SEQUENCE_SIZE = 9_200_000;
    private static final Logger logger = LoggerFactory.getLogger(BatScope3ImportTask.class);
    /**
     * Shared progress counters: importProjects sets the project total once, importProject resets
     * the collection total for each project, and importCollection advances them.
     */
    private final BatScope3ImportTaskStatus batScope3ImportTaskStatus = new BatScope3ImportTaskStatus();
    private final BatScope3TaxonTranslator batScope3TaxonTranslator;
    private final BatScopeConfigManager batScopeConfigManager;
    private final ClassifierSystemRepository classifierSystemRepository;
    private final CollectionDao collectionDao;
    private final CutterSystemRepository cutterSystemRepository;
    private final InspectionSystemRepository inspectionSystemRepository;
    private final ProjectHashDirectory projectHashDirectory;
    /**
     * Ids of BatScope 4 projects inserted by this run and no others; failure cleanup deletes their
     * database rows, and isPreExistingBatScope4Project uses them to tell new projects from old
     * ones.
     */
    private final Collection<Integer> projectIds = new HashSet<>();
    private final ProjectRepository projectRepository;
    private final RangeBaseRepository rangeBaseRepository;
    private final SpeciesSet speciesSet;
    private final BatScope3ImportTaskFactory taskFactory;
    /**
     * Null until setBatScope3App runs; the import reads the model name and project list from it.
     */
    private BatScope3App batScope3App;
    /**
     * One loader shared by this task and every sequence subtask; importProjects closes it only
     * after the last project is done.
     */
    private BatScope3DataLoader batScope3DataLoader;
    /**
     * Filled by the first code step; the check and cleanup lambdas read this field when they run,
     * so they see the loaded set.
     */
    private Set<BatScope3Project> projects;

    public BatScope3ImportTask(
            @Nonnull final BatScope3TaxonTranslator batScope3TaxonTranslator,
            @Nonnull final CollectionDao collectionDao,
            @Nonnull final RangeBaseRepository rangeBaseRepository,
            @Nonnull final ProjectRepository projectRepository,
            @Nonnull final CutterSystemRepository cutterSystemRepository,
            @Nonnull final InspectionSystemRepository inspectionSystemRepository,
            @Nonnull final ClassifierSystemRepository classifierSystemRepository,
            @Nonnull final BatScope3ImportTaskFactory taskFactory,
            @Nonnull final BatScopeConfigManager batScopeConfigManager,
            @Nonnull final ProjectHashDirectory projectHashDirectory,
            @Nonnull final TaskBuilder taskBuilder,
            @Nonnull final SpeciesSet speciesSet,
            @Nonnull final EventBus eventBus,
            @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);
        this.batScope3TaxonTranslator = batScope3TaxonTranslator;
        this.collectionDao = collectionDao;
        this.rangeBaseRepository = rangeBaseRepository;
        this.projectRepository = projectRepository;
        this.taskFactory = taskFactory;
        this.batScopeConfigManager = batScopeConfigManager;
        this.cutterSystemRepository = cutterSystemRepository;
        this.inspectionSystemRepository = inspectionSystemRepository;
        this.classifierSystemRepository = classifierSystemRepository;
        this.projectHashDirectory = projectHashDirectory;
        this.speciesSet = speciesSet;
        // Fixed title shown for the task; the status message is updated per step.
        updateTitle("BatScope 3 Import");
    }

    /**
     * Estimates the space for each project as its total sequence count times SINGLE_SEQUENCE_SIZE
     * and compares it with the free space at its import path. Example: 1000 sequences need
     * 9,200,000,000 bytes; with 10,000,000,000 bytes free, the limit is 9,000,000,000, so the user
     * is asked. The first project over the limit returns the user's answer at once and the
     * remaining projects are not checked.
     */
    private static boolean hasDiskEnoughSpace(
            @Nonnull final Iterable<BatScope3Project> batScope3Projects)
            throws ExecutionException, InterruptedException {
        for (final BatScope3Project p : batScope3Projects) {
            final Path importProjectDir = p.getImportPath();

            final int sequenceCount = p.getSdCards()
                    .stream()
                    .mapToInt(BatScope3SdCard::getNumberOfSequences)
                    .sum();
            // sequenceCount is an int, but multiplying by the long constant makes the product
            // long, so large counts do not overflow int.
            final long requiredDiskSpace = sequenceCount * SINGLE_SEQUENCE_SIZE;
            // File.getFreeSpace returns 0 for a path that does not exist, so createDirectories
            // must run before this check.
            final long availableDiskSpace = importProjectDir.toFile().getFreeSpace();

            logger.info(
                    "Project directory: {}, Total sequence count: {}, Required disk space (approx): {}, Free disk space (approx): {}",
                    importProjectDir,
                    sequenceCount,
                    FileUtils.byteCountToDisplaySize(requiredDiskSpace),
                    FileUtils.byteCountToDisplaySize(availableDiskSpace));

            // If the import needs more than 90% of the free space, ask the user
            if (requiredDiskSpace > (availableDiskSpace * 0.9)) {
                return isCriticalDiskSpaceIgnored(requiredDiskSpace, availableDiskSpace);
            }
        }

        return true;
    }

    /**
     * Shows the warning on the JavaFX thread through Platform.runLater and blocks the calling
     * thread on the FutureTask until the dialog closes. Called on the JavaFX thread itself, get()
     * would wait forever, because the queued dialog could never run.
     */
    private static boolean isCriticalDiskSpaceIgnored(
            final long requiredDiskSpace,
            final long availableDiskSpace)
            throws ExecutionException, InterruptedException {

        final FutureTask<Optional<ButtonType>> alertFuture = new FutureTask<>(
                () -> {
                    final Alert alert = new Alert(Alert.AlertType.WARNING);
                    alert.setTitle("Critical Disk Space");
                    final String content =
                            String.format(
                                    "This import might be too large.\nCurrent free space: %s\nEstimated required space: %s\n Continue anyway?",
                                    FileUtils.byteCountToDisplaySize(availableDiskSpace),
                                    FileUtils.byteCountToDisplaySize(requiredDiskSpace));
                    alert.setContentText(content);
                    alert.getButtonTypes().setAll(ButtonType.OK, ButtonType.CANCEL);
                    return alert.showAndWait();
                });
        Platform.runLater(alertFuture);
        final Optional<ButtonType> res = alertFuture.get();

        // An empty result, as when the dialog is closed without a button, counts as continue; only
        // CANCEL stops the import.
        return !res.isPresent() || res.get() != ButtonType.CANCEL;
    }

    /**
     * Creates each missing import directory. An IOException stops the loop and becomes a
     * BatScopeTaskException; directories created before it stay on disk.
     */
    private static void createDirectories(
            @Nonnull final Iterable<BatScope3Project> batScope3Projects) {
        for (final BatScope3Project p : batScope3Projects) {
            final Path importProjectDir = p.getImportPath();
            if (!Files.exists(importProjectDir)) {
                try {
                    Files.createDirectories(importProjectDir);
                } catch (IOException e) {
                    final var exceptionMessage =
                            String.format(
                                    "Could not create project directory: %s.", importProjectDir);
                    throw new BatScopeTaskException(exceptionMessage, e);
                }
            }
        }
    }

    /**
     * Order matters: data loading and directory creation come first, then the disk check, which is
     * given deleteProjectDirectories as its second action. The cleanup, transaction and statistics
     * steps are registered before the import code.
     */
    @Override
    protected void buildTask(final TaskBuilder builder) {
        builder.withCode(
                () -> {
                    updateMessage("Loading BatScope 3 data");
                    projects = loadBatScope3Data();
                    updateMessage("Creating directories");
                    createDirectories(projects);
                    updateMessage("Checking disk space");
                })
                .withCheck(() -> hasDiskEnoughSpace(projects),
                        () -> deleteProjectDirectories(projects))
                .withViewRefresh()
                .withUnsuccessfulCleanupCode(() -> {
                    deleteProjectDirectories(projects);
                    // Removes only the database rows of projects this run inserted; files are
                    // handled by deleteProjectDirectories just above.
                    projectIds.forEach(this::removeBatScope4Project);
                })
                .withProjectFilesTransaction()
                .withStatisticsRecalculation()
                .withCode(
                        () -> {
                            updateMessage("Importing projects");
                            importProjects(projects);
                        });
    }

    /**
     * Walks all projects, reusing a BatScope 4 project with the same name or inserting a new one,
     * then imports it. Any exception is logged and rethrown as BatScopeTaskException so the task
     * fails and its cleanup runs.
     */
    private void importProjects(
            @Nonnull final Collection<BatScope3Project> batScope3Projects) {
        batScope3ImportTaskStatus.setTotalNumberOfProjects(batScope3Projects.size());
        // Progress runs from 0 to 100 units per project, as computed by BatScope3ImportTaskStatus.
        updateProgress(0, batScope3ImportTaskStatus.totalWork());

        for (final BatScope3Project batScope3Project : batScope3Projects) {
            // Cancellation at the start of an iteration skips that project; cancellation during an
            // import breaks out below.
            if (isCancelled()) {
                continue;
            }

            // find a batscope 4 project with the same name, otherwise create a new one
            final Project batscope4Project =
                    projectRepository
                            .collect()
                            .stream()
                            .filter(p -> p.getName().equals(batScope3Project.getName()))
                            .findAny()
                            .orElseGet(() -> {
                                final Project newProject =
                                        batScope3Project.toBatScope4Project(rangeBaseRepository, speciesSet);
                                projectRepository.insertProject(newProject);
                                projectIds.add(newProject.getId());
                                return newProject;
                            });

            try {
                importProject(batScope3Project, batscope4Project);

                if (isCancelled()) {
                    break; // Exit the loop if the task is cancelled
                }
            } catch (Exception e) {
                final var exceptionMessage =
                        String.format(
                                "Exception while importing BatScope 3 project (%s)",
                                batScope3Project);
                logger.error(exceptionMessage, e);
                throw new BatScopeTaskException(exceptionMessage, e);
            }
        }

        // Closed only after every project, since the sequence subtasks of each collection read
        // through the same loader.
        this.batScope3DataLoader.close();
    }

    /**
     * Initialises the project's file, imports the inspection and classifier systems, then imports
     * each SD card as a collection. The systems are loaded and passed to addIfAbsent again for
     * every project.
     */
    private void importProject(
            @Nonnull final BatScope3Project batScope3Project,
            @Nonnull final Project batscope4Project) {
        batScope3ImportTaskStatus.incrementProjectCounter();
        batscope4Project.getProjectFile().init();

        importInspectionSystems();
        importClassifierSystems();

        final Set<BatScope3SdCard> sdCards = batScope3Project.getSdCards();
        // Resets the collection counter and per-collection work share for this project.
        batScope3ImportTaskStatus.setTotalNumberOfCollections(sdCards.size());
        // Cancellation is checked before each card, so cancelling stops new collections from
        // starting.
        sdCards.stream()
                .filter(sdCard -> !isCancelled())
                .forEach(sdCard -> importCollection(sdCard, batScope3Project, batscope4Project));
    }

    /**
     * Turns one SD card into a BatScope 4 collection and imports its sequences through parallel
     * subtasks. The progress counter advances before the name check, so a skipped collection still
     * earns its units; they appear at the next progress update.
     */
    private void importCollection(
            @Nonnull final BatScope3SdCard sdCard,
            @Nonnull final BatScope3Project batScope3Project,
            @Nonnull final Project batscope4Project) {
        batScope3ImportTaskStatus.incrementCollectionCounter();
        logger.debug("BatScope3 Import Task Status: " + batScope3ImportTaskStatus);
        this.updateMessage(batScope3ImportTaskStatus.statusMessage());

        final ch.wsl.batscope4.projectsview.project.collection.Collection collection =
                sdCard.toBatScope4Collection();

        // An existing collection with the same name is left as it is and none of this card's
        // sequences are imported.
        if (batscope4Project.getCollections()
                .stream()
                .anyMatch(c -> c.getName().equals(collection.getName()))) {
            // The batscope4Project already has a collection with the same name
            return;
        }

        // Stored in the database first, then attached to the in-memory project that the subtasks
        // receive.
        collectionDao.insertCollection(collection, batscope4Project);
        batscope4Project.addCollection(collection);

        // Sequence files are looked up in a folder named after the card inside the BatScope 3
        // project folder.
        final Path sdCardPath = batScope3Project.getProjectPath().resolve(sdCard.getName());
        final Set<BatScope3Sequence> batScope3Sequences = sdCard.getSequences();

        try {
            // Splits the card's sequences into partitions; for each one the factory supplies a new
            // subtask set up with the shared loader, target collection and project, model name and
            // card folder. The chain runs under this task's context.
            this.taskBuilder
                    .newChain()
                    .withParallelization(
                            batScope3Sequences,
                            batScope3ImportTaskStatus.statusMessage(),
                            partition -> {
                                final BatScope3ImportSequenceTask subTask = taskFactory.newBatScope3ImportSequenceTask();
                                subTask.setBatScope3DataLoader(this.batScope3DataLoader);
                                subTask.setBatScope3Sequences(partition);
                                subTask.setCollection(collection);
                                subTask.setModelName(this.batScope3App.getModelName());
                                subTask.setProject(batscope4Project);
                                subTask.setSdCardPath(sdCardPath);
                                return subTask;
                            })
                    .build()
                    .run(getTaskContext());
        } catch (Exception e) {
            throw new BatScopeTaskException(
                    String.format("Could not import sd card '%s'", sdCard.getName()), e);
        }

        // Reports the cumulative units credited so far against the total for all projects.
        updateProgress(
                batScope3ImportTaskStatus.workDone(), batScope3ImportTaskStatus.totalWork());
    }

    /**
     * Each BatScope 3 inspection system yields both a cutter system and an inspection system, and
     * each is added to its own repository.
     */
    private void importInspectionSystems() {
        final Set<BatScope3InspectionSystem> batScope3InspectionSystems =
                this.batScope3DataLoader.loadInspectionSystems();
        for (BatScope3InspectionSystem batScope3InspectionSystem : batScope3InspectionSystems) {
            final CutterSystem cutterSystem = batScope3InspectionSystem.toCutterSystem();
            this.cutterSystemRepository.addIfAbsent(cutterSystem);

            final InspectionSystem inspectionSystem = batScope3InspectionSystem.toInspectionSystem();
            this.inspectionSystemRepository.addIfAbsent(inspectionSystem);
        }
    }

    /**
     * The app's model name is passed into every converted classifier system.
     */
    private void importClassifierSystems() {
        final Set<BatScope3ClassifierSystem> bs3ClassifierSystems =
                this.batScope3DataLoader.loadClassifierSystems();
        for (BatScope3ClassifierSystem batScope3ClassifierSystem : bs3ClassifierSystems) {
            final ClassifierSystem classifierSystem =
                    batScope3ClassifierSystem.toClassifierSystem(this.batScope3App.getModelName());
            this.classifierSystemRepository.addIfAbsent(classifierSystem);
        }
    }

    /**
     * Deletes the hash directory entry and then the directory of each project not marked as
     * pre-existing. An IOException is logged and the loop goes on with the next project, so
     * cleanup never throws for a failed delete.
     */
    private void deleteProjectDirectories(
            @Nonnull final Iterable<BatScope3Project> batScope3Projects) {
        batScope3Projects.forEach(
                p -> {
                    // A project that was there before this import keeps its files.
                    if (isPreExistingBatScope4Project(p)) {
                        return;
                    }
                    try {
                        projectHashDirectory.delete(new ProjectFile(p.getImportProjectPath().toFile()));
                        FileUtils.deleteDirectory(p.getImportProjectPath().toFile());
                    } catch (IOException e) {
                        final String msg =
                                String.format("Could not delete project directory: %s.", p.getImportPath());
                        logger.error(msg, e);
                    }
                });
    }

    /**
     * Loads the sequences of every SD card by its UUID, translating taxa with
     * batScope3TaxonTranslator, and attaches them to the card. It returns the app's own project
     * set, changed in place.
     */
    private Set<BatScope3Project> loadBatScope3Data() {
        final Set<BatScope3Project> batScope3AppProjects = this.batScope3App.getProjects();
        batScope3AppProjects
                .stream()
                .map(BatScope3Project::getSdCards)
                .forEach(
                        sdCards ->
                                sdCards.forEach(
                                        s -> {
                                            final UUID sdCardUuid = s.getUuid();
                                            final Set<BatScope3Sequence> sequences =
                                                    this.batScope3DataLoader.loadSequences(sdCardUuid, this.batScope3TaxonTranslator);
                                            s.addSequences(sequences);
                                        }));

        return batScope3AppProjects;
    }

    /**
     * True when a BatScope 4 project of the same name exists that this import did not create.
     */
    private boolean isPreExistingBatScope4Project(@Nonnull final BatScope3Project batScope3Project) {
        // Scans all repository projects by name; a match counts as pre-existing only if this run
        // did not insert it, so an empty projectIds treats every same-named project as
        // pre-existing.
        return projectRepository.collect()
                .stream()
                .anyMatch(p -> p.getName().equals(batScope3Project.getName())
                        && !projectIds.contains(p.getId()));
    }

    /**
     * Deletes only the database entry; project files are removed separately by
     * deleteProjectDirectories.
     */
    private void removeBatScope4Project(final int batscope4ProjectId) {
        logger.info("Removing BatScope 4 project with id {}", batscope4ProjectId);
        this.projectRepository.deleteProjectInDatabaseOnly(batscope4ProjectId);
    }

    @Override
    public boolean isCancellable() {
        // Cancellation takes effect through the isCancelled checks between projects and before
        // each collection.
        return true;
    }

    /**
     * Must be called before the task runs; it builds a new data loader from the app's application
     * path and the config manager, replacing any earlier one.
     */
    public void setBatScope3App(@Nonnull final BatScope3App batScope3App) {
        this.batScope3App = batScope3App;
        this.batScope3DataLoader =
                new BatScope3DataLoader(this.batScope3App.getApplicationPath(), this.batScopeConfigManager);
    }
}
