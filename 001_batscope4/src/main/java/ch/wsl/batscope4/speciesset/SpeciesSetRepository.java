/*
 * Builds the list of selectable species sets from the subdirectories of the configured species-set
 * path, and tracks which one is active. The constructor does its work in a fixed order. It first
 * caches the identifier-version keys already persisted, then builds each set, then binds the
 * active identifier to the config manager. Building each set persists its taxonomy if needed and
 * copies default filter and process files into the user config directory. A missing active set
 * opens a chooser dialog on the FX thread, or exits the application. Every change of the active
 * identifier posts a SpeciesSetChangedEvent on the event bus.
 */
package ch.wsl.batscope4.speciesset;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.speciesset.SpeciesSetConfigManager;
import ch.wsl.batscope4.main.taxonomy.jaxb.TaxonomyJaxb;
import ch.wsl.batscope4.main.taxonomy.jaxb.model.Compatibility;
import ch.wsl.batscope4.main.taxonomy.jaxb.model.Taxonomy;
import ch.wsl.batscope4.speciesset.eventbus.events.SpeciesSetChangedEvent;

import com.google.common.eventbus.EventBus;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.ChoiceDialog;

import javax.annotation.Nonnull;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This repository collects all instances of a species set
 */
public final class SpeciesSetRepository {

    private static final Logger logger = LoggerFactory.getLogger(SpeciesSetRepository.class);

    /**
     * The active species set may change while an application is running.
     */
    private final StringProperty activeSpeciesSetIdentifierProperty = new SimpleStringProperty();
    /**
     * Derived from the identifier by a binding, so it is recomputed through getSpeciesSet whenever
     * the identifier changes; it may hold null after the application has been asked to exit.
     */
    private final ObjectProperty<SpeciesSet> activeSpeciesSetProperty = new SimpleObjectProperty<>();

    private final BatScopeConfigManager batScopeConfigManager;
    private final EventBus eventBus;

    /**
     * A cache to avoid re-persisting species sets at the application startup.
     */
    private final Collection<String> persistedSpeciesSets = new HashSet<>(10);
    /**
     * Keyed by species set identifier; a later directory with the same identifier replaces the
     * earlier entry.
     */
    private final Map<String, SpeciesSet> selectableSpeciesSetMap = new HashMap<>(10);

    /**
     * Persistence
     */
    private final SpeciesSetConfigPersister speciesSetConfigPersister;
    private final SpeciesSetDao speciesSetDao;
    private final SpeciesSetFactory speciesSetFactory;

    /**
     * Access to the Taxonomy Data
     */
    private final TaxonomyJaxb taxonomyJaxb = new TaxonomyJaxb();


    public SpeciesSetRepository(
            @Nonnull final BatScopeConfigManager batScopeConfigManager,
            @Nonnull final EventBus eventBus,
            @Nonnull final SpeciesSetFactory speciesSetFactory,
            @Nonnull final SpeciesSetDao speciesSetDao,
            @Nonnull final SpeciesSetConfigPersister speciesSetConfigPersister) {

        this.batScopeConfigManager = batScopeConfigManager;
        this.eventBus = eventBus;
        this.speciesSetFactory = speciesSetFactory;
        this.speciesSetDao = speciesSetDao;
        this.speciesSetConfigPersister = speciesSetConfigPersister;

        // Order matters: createSpeciesSet consults the persisted cache, and startUpCheck in
        // initBindings needs the filled map.
        loadPersistedSpeciesSets();
        loadSelectableSpeciesSets();
        initBindings();
    }

    private void loadPersistedSpeciesSets() {
        persistedSpeciesSets.addAll(speciesSetDao.loadAllSpeciesSets());
    }

    private void loadSelectableSpeciesSets() {
        Arrays.stream(listDirectoriesInSpeciesSetPath()).forEach(this::makeSpeciesSetFromDirectory);
    }

    private File[] listDirectoriesInSpeciesSetPath() {
        final Path speciesSetsBasePath = batScopeConfigManager.speciesSetsPath();
        if(!speciesSetsBasePath.toFile().isDirectory()) {
            throw new IllegalStateException(String.format("No Species-Sets Found!, %s is not a directory", speciesSetsBasePath.toString()));
        }
        return speciesSetsBasePath.toFile().listFiles(File::isDirectory);
    }


    private void initBindings() {
        // Binding to the config manager's property lets identifier changes made there flow into
        // the active set and the change event.
        activeSpeciesSetIdentifierProperty.bind(getSpeciesSetConfigManager().activeSpeciesSetIdentifierProperty());

        startUpCheck();

        activeSpeciesSetProperty.bind(Bindings.createObjectBinding(
                        () -> getSpeciesSet(activeSpeciesSetIdentifierProperty.get()),
                        activeSpeciesSetIdentifierProperty));

        // Fires for every later change of the identifier, not for the initial value, since the
        // listener is added after the binding.
        activeSpeciesSetIdentifierProperty.addListener((observable, oldValue, newValue) -> eventBus.post(new SpeciesSetChangedEvent()));
    }

    private SpeciesSetConfigManager getSpeciesSetConfigManager() {
        return batScopeConfigManager.getSpeciesSetConfigManager();
    }


    /**
     * Resolves the active species set once before the binding is created, so a missing
     * species set is replaced by an alternate one (or the application exits) early.
     */
    private void startUpCheck() {
        getSpeciesSet(
                activeSpeciesSetIdentifierProperty.get());
    }

    /**
     * Once a choice is made it stays set, so every later lookup of a missing identifier resolves
     * to this same set and the dialog is not shown again.
     */
    private String alternateSpeciesSetIdentifier = null;

    /**
     * Only called when the map is non-empty, so names.get(0) exists; its default entry depends on
     * HashMap order. Cancelling leaves the field null, so the dialog can appear again on the next
     * failed lookup.
     */
    private void selectAlternate(String MissingSpeciesSet){
        if(alternateSpeciesSetIdentifier != null){
            return ;
        }

        List<String> names = new ArrayList<>(selectableSpeciesSetMap.keySet());

        ChoiceDialog d = new ChoiceDialog(names.get(0), names);
        d.setTitle("Species Set Selector");
        d.setHeaderText("Species Set \""+MissingSpeciesSet+"\" requested, but is not available.");
        d.setContentText("Select alternate Species Set");

        Optional<String> result = d.showAndWait();
        if (!result.isPresent()){
            return ;
        }

        alternateSpeciesSetIdentifier = result.get();
    }

    /**
     * Returns the set for the identifier, or the user-chosen alternate if it is not present. If
     * neither exists, because the map is empty or the dialog was cancelled, it shows a notice,
     * requests exit and returns null.
     */
    private SpeciesSet getSpeciesSet(String speciesSetIdentifier) {

        //Get Active Species Set
        SpeciesSet speciesSet = selectableSpeciesSetMap.get(speciesSetIdentifier);

        //If the Active Species Set is not found
        if((speciesSet == null) && (selectableSpeciesSetMap.size() > 0)){

            // Blocks the calling thread until the user has answered, so the alternate field is
            // already updated when the next line reads it.
            PlatformUtils.runOnFxApplicationThreadAndWait(() -> selectAlternate(speciesSetIdentifier));

            if(alternateSpeciesSetIdentifier != null) {
                speciesSet = selectableSpeciesSetMap.get(alternateSpeciesSetIdentifier);
                logger.info("Alternate Species Set selected: '{}'", alternateSpeciesSetIdentifier);
            }

        }

        if( speciesSet == null){
            PlatformUtils.runOnFxApplicationThreadAndWait(() -> {
                Alert warn = new Alert(Alert.AlertType.INFORMATION);
                warn.setTitle("Cancelled");
                warn.setHeaderText("No Species Set selected");
                warn.setContentText("Batscope 4 must quit now");
                warn.showAndWait();
            });
            // Platform.exit only asks the FX runtime to stop, so execution continues and null is
            // returned to the caller.
            Platform.exit();
        }

        return speciesSet;
    }

    /**
     * install species set files from Dir to UserDir in case UserDir doesn't exist and/or files are missing
     *
     * @param Dir to copy from
     * @param UserDir to copy to
     */
    private void installNonExistingFilesIntoUserDir(Path Dir, Path UserDir) {

        // A missing user directory gets a full recursive copy of the defaults, if the default
        // directory exists.
        if (Files.notExists(UserDir)) {
            try {
                Files.createDirectories(UserDir);
                if (Files.exists(Dir)) {
                    FileUtils.copyDirectory(Dir.toFile(), UserDir.toFile());
                }
            } catch (Exception e) {
                logger.error(String.format("Could not process species set with directory '%s'", UserDir.toFile()), e);
            }
        } else {
            // Passed to Files.walk as the maximum depth, not as a file count.
            final int maxFiles = 100;
            // Files already in the user directory are never overwritten, so user edits survive
            // restarts; exceptions from the walk itself, such as a missing source directory, are
            // dropped here.
            try (Stream<Path> fps = Files.walk(Dir, maxFiles).filter(path -> Files.isRegularFile(path))) {
                fps.forEach(fp -> {
                    // Only the file name is kept, so a file from a nested source folder is copied
                    // to the top level of UserDir.
                    Path ufp = Paths.get(UserDir + File.separator + fp.getFileName());
                    if (!Files.exists(ufp)) {
                        try {
                            FileUtils.copyFile(fp.toFile(), ufp.toFile());
                        } catch (Exception e) {
                            logger.error(String.format("Could not copy species set file '%s'", fp.toFile()), e);
                        }
                    }
                });
            } catch (Exception e) {
                // ignored
            }
        }
    }

    private SpeciesSet makeSpeciesSetFromDirectory(@Nonnull final File speciesSetDirectory) {
        logger.info("Found Species Set '{}'", speciesSetDirectory);
        try {
            final SpeciesSet speciesSet = createSpeciesSet(speciesSetDirectory);
            // Registered before the user files are installed, so a failure during copying still
            // leaves the set selectable.
            selectableSpeciesSetMap.put(speciesSet.getIdentifier(), speciesSet);

            Path filtersDir = speciesSetDirectory.toPath().resolve("filters");
            Path filtersUserDir = batScopeConfigManager.speciesSetsConfigPath().resolve(speciesSet.getIdentifier()).resolve("filters");
            installNonExistingFilesIntoUserDir(filtersDir, filtersUserDir);

            Path processesDir = speciesSetDirectory.toPath().resolve("processes");
            Path processesUserDir = batScopeConfigManager.speciesSetsConfigPath().resolve(speciesSet.getIdentifier()).resolve("processes");
            installNonExistingFilesIntoUserDir(processesDir, processesUserDir);

            return speciesSet;
        } catch (Exception e){
            logger.error(String.format("Could not process species set with directory '%s'", speciesSetDirectory), e);
        }

        return null;
    }


    private SpeciesSet createSpeciesSet(@Nonnull final File speciesSetDirectory) {
        // The taxonomy is looked up by the directory name, so the directory name must match a
        // taxonomy config.
        Taxonomy taxonomy = loadTaxonomy(speciesSetDirectory.getName());

        String taxonomyVersion = taxonomy.getVersion();

        final SpeciesSet speciesSet = speciesSetFactory.newFromDirectory(speciesSetDirectory.toPath(), taxonomyVersion);
        Compatibility comp = taxonomy.getCompatibility();
        if(comp != null){
            speciesSet.setTaxonomyCompatibility(comp);
        }

        // The key from formatIdentifierVersion decides persistence: for example, if "X" at version
        // "2" is already in the cache, nothing is written; otherwise the set is persisted and the
        // key is added. A second directory with the same key is therefore not persisted twice.
        if (!persistedSpeciesSets.contains(speciesSet.formatIdentifierVersion())) {
            speciesSetConfigPersister.persist(speciesSet, taxonomy);
            persistedSpeciesSets.add(speciesSet.formatIdentifierVersion());
        }
        return speciesSet;
    }

    private Taxonomy loadTaxonomy(@Nonnull final String identifier) {
        return taxonomyJaxb.loadTaxonomy(batScopeConfigManager.taxonomyConfigPath(identifier));
    }


    public ReadOnlyObjectProperty<SpeciesSet> activeSpeciesSetProperty() {
        return activeSpeciesSetProperty;
    }

    public SpeciesSet getSpeciesSetByTaxonomyVersion(@Nonnull final String speciesSetTaxonomyVersion) {
        logger.debug("Request Species Set '{}'", speciesSetTaxonomyVersion);

        // Matches on the combined identifier-version string, not on the identifier alone.
        return selectableSpeciesSetMap.values().stream()
                .filter(s -> s.formatIdentifierVersion().equals(speciesSetTaxonomyVersion))
                .findAny()
                .orElseGet(() -> {
                    // The warning is skipped when an alternate was already chosen at startup, as
                    // the mismatch is then expected. runLater does not block, so the fallback is
                    // returned before the alert appears.
                    if(alternateSpeciesSetIdentifier == null){
                        Platform.runLater(() -> {
                            Alert warn = new Alert(Alert.AlertType.WARNING);
                            warn.setTitle("Warning");
                            warn.setHeaderText("Requested Species Set not found");
                            warn.setContentText("Could not find the requested Species Set '"+speciesSetTaxonomyVersion+"'.\n"+
                                                "Check the selected Species Set");
                            warn.showAndWait();
                        });
                    }
                    // The fallback is whichever set the HashMap yields first; with an empty map,
                    // get() throws NoSuchElementException.
                    return selectableSpeciesSetMap.values().stream().findFirst().get();
                });
    }

    /**
     * Returns a new set of every selectable species set whose isCompatibleWith accepts the
     * project's set.
     */
    public Collection<SpeciesSet> collectCompatible(final SpeciesSet projectSpeciesSet){
        return collect().stream()
        .filter(speciesSet -> {
            return speciesSet.isCompatibleWith(projectSpeciesSet);
        })
         .collect(Collectors.toSet());
    }

    public Collection<SpeciesSet> collect() {
        // A read-only view backed by the map, so it reflects later additions rather than a
        // snapshot.
        return Collections.unmodifiableCollection(selectableSpeciesSetMap.values());
    }


    public SpeciesSet getActiveSpeciesSet() {
        // Reads the bound value, which is evaluated lazily through getSpeciesSet on the first read
        // after each identifier change.
        return activeSpeciesSetProperty.get();
    }
}
