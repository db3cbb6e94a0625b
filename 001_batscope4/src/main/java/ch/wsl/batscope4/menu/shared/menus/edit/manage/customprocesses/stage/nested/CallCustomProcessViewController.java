/*
 * Editor for a stage that calls another custom process by name. initialize fills the selector from
 * the repository, preselects the stage's stored name, and then binds that name to the selection.
 * It needs setCustomStage to have run before loadFXML, as the factory does. The @Subscribe handler
 * reloads the selector on RefreshCustomProcessesEvent and restores the earlier selection.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.nested;

import ch.wsl.batscope4.lib.processes.custom.ui.CustomProcessSelector;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.CustomProcess;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.CustomProcessRepository;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.events.RefreshCustomProcessesEvent;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.StageViewController;

import com.google.common.eventbus.Subscribe;

import javafx.beans.binding.Bindings;
import javafx.beans.property.StringProperty;
import javafx.fxml.FXML;

import javax.annotation.Nonnull;

public final class CallCustomProcessViewController extends StageViewController {

    private final CustomProcessRepository customProcessRepository;

    @FXML
    private CustomProcessSelector customProcessSelector;


    public CallCustomProcessViewController(@Nonnull final CustomProcessRepository customProcessRepository,
                                           @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        super(fxmlLoaderFactory);
        this.customProcessRepository = customProcessRepository;
    }

    @Override
    protected Class<?> getFxmlClassToLoad() {
        return CallCustomProcessViewController.class;
    }

    @FXML
    @Override
    protected void initialize() {
        super.initialize();

        // The cast relies on the factory's visitor, which maps only CallCustomProcessStage to this
        // controller. Any other stage type would throw ClassCastException here.
        final StringProperty customProcessName = ((CallCustomProcessStage) getCustomStage()).nameProperty();
        customProcessSelector.init(customProcessRepository);

        // Selecting before binding matters. Binding first would overwrite the stored name with the
        // selector's current value, often null, before it could be restored.
        customProcessSelector.select(customProcessName.get());
        // With nothing selected, the binding yields null, so clearing the selector also clears the
        // stage's name.
        customProcessName.bind(Bindings.createStringBinding(() -> customProcessSelector.selectedCustomProcessProperty().get() == null ? null : customProcessSelector.selectedCustomProcessProperty().get().nameProperty().get(), customProcessSelector.selectedCustomProcessProperty()));
    }

    @Override
    protected String getStageTitleLabel() {
        return "Batch Process Call";
    }

    /**
     * Guava calls this only for events posted on an EventBus this object is registered with. That
     * registration is not done in this class.
     */
    @Subscribe
    public void recordRefreshCustomProcessesEvent(@Nonnull final RefreshCustomProcessesEvent event) {
        // The selection is read before refresh so the same object can be selected again
        // afterwards. The bound stage name then follows whatever the selector ends up showing.
        final CustomProcess customProcess = customProcessSelector.selectedCustomProcessProperty().get();
        customProcessSelector.refresh();
        customProcessSelector.select(customProcess);
    }

}
