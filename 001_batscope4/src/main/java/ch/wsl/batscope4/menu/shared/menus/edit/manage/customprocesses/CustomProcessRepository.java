/*
 * Keeps the in-memory set of custom processes and mirrors changes to the SavedProcessDao. The map
 * is keyed by the CustomProcess objects themselves, which use identity equality. For each key it
 * holds the last SavedProcess written, or null for a process created or copied in the UI but not
 * yet saved. Each change posts RefreshCustomProcessesEvent, and repository-refresh and species-set
 * events reload everything from the DAO. Saving converts the UI model back into JAXB objects
 * through a stage visitor.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses;

import ch.wsl.batscope4.lib.eventbus.events.refresh.RefreshCustomProcessRepositoryEvent;
import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.filter.persistence.translation.FilterElementFactory;
import ch.wsl.batscope4.lib.processes.view.Process;
import ch.wsl.batscope4.main.filter.persistence.jaxb.model.FilterElement;
import ch.wsl.batscope4.main.processes.custom.jaxb.model.CommonStage;
import ch.wsl.batscope4.main.processes.custom.jaxb.model.Processes;
import ch.wsl.batscope4.main.processes.custom.jaxb.model.RunCustomProcessStage;
import ch.wsl.batscope4.main.processes.custom.jaxb.model.SavedProcess;
import ch.wsl.batscope4.main.processes.custom.jaxb.model.Stage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.dao.SavedProcessDao;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.events.RefreshCustomProcessesEvent;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.CustomStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.call.CustomCallStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.nested.CallCustomProcessStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.sequence.CustomSequenceProcessStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.visitors.CustomStageVisitor;
import ch.wsl.batscope4.speciesset.eventbus.events.SpeciesSetChangedEvent;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.collections.ObservableList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class CustomProcessRepository {
    private final CustomProcessFactory customProcessFactory;
    private final SavedProcessDao dao;
    private final EventBus eventBus;
    private final Map<CustomProcess, SavedProcess> map = new HashMap<>();

    public CustomProcessRepository(@Nonnull final CustomProcessFactory customProcessFactory, @Nonnull final SavedProcessDao dao, @Nonnull final EventBus eventBus) {
        this.dao = dao;
        this.customProcessFactory = customProcessFactory;
        this.eventBus = eventBus;
        // The constructor subscribes to the bus and loads the saved processes at once, so the
        // repository is already populated before any caller uses it.
        eventBus.register(this);
        refresh();
    }

    private static boolean wasRenamed(@Nonnull final SavedProcess newSavedProcess, @Nullable final SavedProcess oldSavedProcess) {
        return oldSavedProcess != null && !oldSavedProcess.getName().equals(newSavedProcess.getName());
    }

    public void refresh() {
        // Rebuilding creates new CustomProcess objects, so references held from before no longer
        // match map keys. Unsaved entries with null values are dropped.
        map.clear();
        dao.getSavedProcesses().forEach(savedProcess -> {
            map.put(customProcessFactory.newCustomProcessFromSavedProcess(savedProcess), savedProcess);
        });
        eventBus.post(new RefreshCustomProcessesEvent());
    }

    @Subscribe
    public void recordRefreshCustomProcessRepositoryEvent(@Nonnull final RefreshCustomProcessRepositoryEvent event) {
        refresh();
    }

    @Subscribe
    public void recordSpeciesSetChangedEvent(@Nonnull final SpeciesSetChangedEvent speciesSetChangedEvent) {
        refresh();
    }

    public List<CustomProcess> collect() {
        // Returns a copy in HashMap order, which is not stable. Later changes to the map do not
        // show up in the returned list.
        return Collections.unmodifiableList(new ArrayList<>(map.keySet()));
    }

    public CustomProcess getByName(@Nullable final String name) {
        if (name == null) {
            return null;
        }
        // Linear search that returns the first process with that name in map order, or null when
        // none matches.
        return map
                .keySet()
                .stream()
                .filter(customProcess -> name.equals(customProcess.nameProperty().get()))
                .findFirst()
                .orElse(null);
    }

    private Stage customProcessStageToStage(@Nonnull final CustomStage customProcessStage) {
        // Sequence and call stages both become a CommonStage holding their processes and filter. A
        // nested stage becomes a RunCustomProcessStage that stores only the called process's name,
        // not its stages.
        final Stage stage = customProcessStage.accept(new CustomStageVisitor<>() {
            @Override
            public Stage visitSequenceStage(@Nonnull final CustomSequenceProcessStage customSequenceProcessStage) {
                return createCommonStage(customSequenceProcessStage.getFilter(), customSequenceProcessStage.getSequenceProcesses());
            }

            @Override
            public Stage visitCallStage(@Nonnull final CustomCallStage customCallProcessStage) {
                return createCommonStage(customCallProcessStage.getFilter(), customCallProcessStage.getCallProcesses());
            }

            @Override
            public Stage visitCustomProcessStage(@Nonnull final CallCustomProcessStage callCustomProcessStage) {
                final RunCustomProcessStage runCustomProcessStage = new RunCustomProcessStage();
                runCustomProcessStage.setSavedProcessName(callCustomProcessStage.nameProperty().get());
                return runCustomProcessStage;
            }

            private CommonStage createCommonStage(@Nonnull final Filter filter, @Nonnull final ObservableList<? extends Process> processesList) {
                final CommonStage commonStage = new CommonStage();
                final Processes processes = new Processes();
                processes
                        .getProcess()
                        .addAll(processesList.stream().map(this::displayProcessToJaxbProcess).collect(Collectors.toList()));
                commonStage.setProcesses(processes);

                final FilterElement filterElement = FilterElementFactory.newFilterElement(filter);
                // Every stage filter is stored under the same fixed name.
                filterElement.setFilterName("customprocessfilter");
                commonStage.setFilter(filterElement);

                return commonStage;
            }

            private ch.wsl.batscope4.main.processes.custom.jaxb.model.Process displayProcessToJaxbProcess(@Nonnull final Process viewProcess) {
                final ch.wsl.batscope4.main.processes.custom.jaxb.model.Process process = new ch.wsl.batscope4.main.processes.custom.jaxb.model.Process();
                // The view process is stored by its identifier together with its argument
                // configuration.
                process.setName(viewProcess.getIdentifier());
                process.getProcessArgument().addAll(viewProcess.getProcessArgumentView().getConfiguration());
                return process;
            }
        });
        // Set after the visitor so the stage type is copied the same way for all three stage
        // kinds.
        stage.setStageType(customProcessStage.getStageType());
        return stage;
    }

    public void save(@Nonnull final CustomProcess customProcess) {
        final SavedProcess newSavedProcess = customProcessToSavedProcess(customProcess);
        final SavedProcess oldSavedProcess = map.get(customProcess);

        // Example: a process saved as "A" and renamed to "B" gives old name A and new name B, so
        // the record for A is deleted before B is written. A never-saved process has a null old
        // record and is simply saved.
        if (wasRenamed(newSavedProcess, oldSavedProcess)) {
            dao.delete(oldSavedProcess);
        }

        dao.save(newSavedProcess);
        // Storing the new SavedProcess makes it the reference for the next rename check.
        map.put(customProcess, newSavedProcess);
        eventBus.post(new RefreshCustomProcessesEvent());
    }

    private SavedProcess customProcessToSavedProcess(@Nonnull final CustomProcess customProcess) {
        final SavedProcess savedProcess = new SavedProcess();
        savedProcess.setName(customProcess.nameProperty().getValue());
        savedProcess
                .getStage()
                .addAll(customProcess.getStages().stream().map(this::customProcessStageToStage).collect(Collectors.toList()));
        return savedProcess;
    }

    public CustomProcess create() {
        final CustomProcess newCustomProcess = CustomProcessFactory.newCustomProcessFromGUI();
        // Naming happens before register so that the new process is not compared with itself.
        generateUniqueNameFor(newCustomProcess);
        register(newCustomProcess);
        return newCustomProcess;
    }

    public void register(@Nonnull final CustomProcess customProcess) {
        // A null value marks a process that exists only in memory. Delete then skips the DAO for
        // it, and refresh discards it.
        map.put(customProcess, null);
        eventBus.post(new RefreshCustomProcessesEvent());
    }

    private void generateUniqueNameFor(@Nonnull final CustomProcess customProcess) {
        final String originalName = customProcess.nameProperty().get();
        final Predicate<String> nameAlreadyInUse = name -> map.keySet().stream().anyMatch(c -> c.nameProperty().get().equals(name));
        int counter = 1;
        String newName = originalName;
        // Example: with "new process" and "new process (1)" taken, the loop tries "new process
        // (1)", then "new process (2)", and uses that. The suffix is always added to the original
        // name, never stacked.
        while (nameAlreadyInUse.test(newName)) {
            newName = String.format("%s (%d)", originalName, counter);
            counter++;
        }
        customProcess.nameProperty().set(newName);
    }

    public CustomProcess copy(@Nonnull final CustomProcess customProcessToCopy) {
        // Round-tripping through a SavedProcess gives the copy a stage list rebuilt by the stage
        // factory from the converted stages, rather than the original's list. The copy starts with
        // the same name, gets a suffix such as " (1)", and stays unsaved until save is called.
        final CustomProcess copiedProcess = customProcessFactory.newCustomProcessFromSavedProcess(customProcessToSavedProcess(customProcessToCopy));
        generateUniqueNameFor(copiedProcess);
        register(copiedProcess);
        return copiedProcess;
    }

    public void delete(@Nonnull final CustomProcess customProcess) {
        final SavedProcess oldSavedProcess = map.get(customProcess);

        // Only processes that were saved have a DAO record to delete.
        if (oldSavedProcess != null) {
            dao.delete(oldSavedProcess);
        }

        // Removed before the event is posted, so a subscriber that reloads from collect() no
        // longer finds the process.
        map.remove(customProcess);
        eventBus.post(new RefreshCustomProcessesEvent());
    }
}
