/*
 * Creates stage models in two ways. The static methods give the GUI freshly constructed stages.
 * newFromStage turns a persisted JAXB Stage into a model by picking the concrete class from its
 * StageType and filling it with a private visitor. Call and sequence stages get their filter
 * translated and their processes rebuilt by name through the matching process factory, each then
 * configured from its stored argument. A nested custom process stage only receives the saved
 * process name.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage;

import ch.wsl.batscope4.callsview.processes.CallProcess;
import ch.wsl.batscope4.callsview.processes.CallProcessFactory;
import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.filter.persistence.translation.FilterFactory;
import ch.wsl.batscope4.lib.processes.view.Process;
import ch.wsl.batscope4.main.processes.custom.StageType;
import ch.wsl.batscope4.main.processes.custom.jaxb.model.CommonStage;
import ch.wsl.batscope4.main.processes.custom.jaxb.model.RunCustomProcessStage;
import ch.wsl.batscope4.main.processes.custom.jaxb.model.Stage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.call.CustomCallStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.nested.CallCustomProcessStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.sequence.CustomSequenceProcessStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.visitors.CustomStageVisitor;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessFactory;

import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;

import javax.annotation.Nonnull;

public final class CustomStageFactory {

    private final CallProcessFactory callProcessFactory;
    private final FilterFactory filterFactory;
    private final SequenceProcessFactory sequenceProcessFactory;

    public CustomStageFactory(@Nonnull final SequenceProcessFactory sequenceProcessFactory,
                              @Nonnull final CallProcessFactory callProcessFactory,
                              @Nonnull final FilterFactory filterFactory) {
        this.sequenceProcessFactory = sequenceProcessFactory;
        this.callProcessFactory = callProcessFactory;
        this.filterFactory = filterFactory;
    }

    /**
     * Package-private and static, so the editor's add actions get a new stage without JAXB input
     * or the factory's dependencies.
     */
    static CustomCallStage newCallStageFromGUI() {
        return new CustomCallStage();
    }

    static CustomSequenceProcessStage newSequenceStageFromGUI() {
        return new CustomSequenceProcessStage();
    }

    static CallCustomProcessStage newNestedStageFromGUI() {
        return new CallCustomProcessStage();
    }

    /**
     * The StageType only picks the class to instantiate. The visitor then casts the JAXB stage to
     * CommonStage for CALL and SEQUENCE and to RunCustomProcessStage for CUSTOM_PROCESS, so a
     * stage whose tag disagrees with its JAXB class fails with a ClassCastException. Any other
     * type, including null, ends in IllegalArgumentException.
     */
    public CustomStage newFromStage(@Nonnull final Stage stage) {
        final CustomStage customProcessStage;
        if (stage.getStageType() == StageType.CALL) {
            customProcessStage = new CustomCallStage();
        } else if (stage.getStageType() == StageType.SEQUENCE) {
            customProcessStage = new CustomSequenceProcessStage();
        } else if (stage.getStageType() == StageType.CUSTOM_PROCESS) {
            customProcessStage = new CallCustomProcessStage();
        } else {
            throw new IllegalArgumentException("Invalid Stage Type only CALL, SEQUENCE and " +
                "CUSTOM_PROCESS supported");
        }
        return convertStageToCustomStage(stage, customProcessStage);
    }

    private CustomStage convertStageToCustomStage(
            @Nonnull final Stage stage, @Nonnull final CustomStage customProcessStage) {
        // The visitor fills the stage in place and yields Void, so its result is ignored and the
        // same instance is returned.
        customProcessStage.accept(new SimpleCustomStageVisitor(stage));
        return customProcessStage;
    }

    /**
     * A non-static inner class, so the visit methods can reach the enclosing factory's process and
     * filter factories; one instance wraps one JAXB stage.
     */
    private class SimpleCustomStageVisitor implements CustomStageVisitor<Void> {

        private final Stage stage;

        private SimpleCustomStageVisitor(final Stage stage) {
            this.stage = stage;
        }

        @Override
        public Void visitSequenceStage(@Nonnull final CustomSequenceProcessStage customSequenceProcessStage) {
            final var filter = translateFilter();
            customSequenceProcessStage.setFilter(filter);
            setConvertedProcesses(customSequenceProcessStage, (CommonStage) stage,
                    jaxbProcess ->
                            sequenceProcessFactory.createProcess(jaxbProcess.getName()));
            return null;
        }

        @Override
        public Void visitCallStage(@Nonnull final CustomCallStage customCallProcessStage) {
            final var filter = translateFilter();
            customCallProcessStage.setFilter(filter);
            setConvertedProcesses(customCallProcessStage, (CommonStage) stage,
                    jaxbProcess -> callProcessFactory.createProcess(jaxbProcess.getName()));
            return null;
        }

        @Override
        public Void visitCustomProcessStage(@Nonnull final CallCustomProcessStage callCustomProcessStage) {
            // Only the saved process name is copied for a nested stage; no filter or process list
            // is read from the JAXB element.
            callCustomProcessStage.nameProperty().set(((RunCustomProcessStage) stage).getSavedProcessName());
            return null;
        }

        private Filter translateFilter() {
            final var commonStage = (CommonStage) stage;
            final var filterElement = commonStage.getFilter();
            return filterFactory.toFilter(filterElement);
        }

        private <T extends Process> void setConvertedProcesses(
                final CustomProcessStage customProcessStage,
                final CommonStage commonStage,
                final Function<
                        ch.wsl.batscope4.main.processes.custom.jaxb.model.Process, T> processConverter) {
            // Builds a new observable list in the JAXB order instead of filling the stage's
            // existing one. Each process is first created from its name and only then has its
            // argument view configured from the stored argument, since that view belongs to the
            // created process.
            customProcessStage.setProcesses(commonStage.getProcesses().getProcess()
                    .stream()
                    .map(jaxbProcess -> {
                        final T process = processConverter.apply(jaxbProcess);
                        process.getProcessArgumentView().configure(jaxbProcess.getProcessArgument());
                        return process;
                    })
                    .collect(Collectors.toCollection(FXCollections::observableArrayList)));
        }
    }

}
