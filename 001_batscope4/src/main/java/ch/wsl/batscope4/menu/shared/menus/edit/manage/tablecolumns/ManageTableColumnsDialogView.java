/*
 * Column-selection content for the dialog, made of four property sheets, one each for project,
 * sequence, call and process-log tables. Each sheet gets one item per column config manager, taken
 * from the view model in sorted order. The constructor loads the FXML layout into this box, and
 * that loading injects the sheets and calls initialize. For that reason the view model field has
 * to be set before the loading starts, or initialize would find it null.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.tablecolumns;

import ch.wsl.batscope4.lib.config.table.column.ColumnConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.tablecolumns.propertysheetitems.ManagedTableColumnItem;

import java.util.Collection;
import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

import org.controlsfx.control.PropertySheet;
import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class ManageTableColumnsDialogView extends HBox {
    private final ManageTableColumnsDialogViewModel viewModel;
    @FXML
    private PropertySheet managedCallColumnsPropertySheet;
    @FXML
    private PropertySheet managedProcessLogColumnsPropertySheet;
    @FXML
    private PropertySheet managedProjectColumnsPropertySheet;
    @FXML
    private PropertySheet managedSequenceColumnsPropertySheet;

    ManageTableColumnsDialogView(@Nonnull final ManageTableColumnsDialogViewModel viewModel, @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        this.viewModel = viewModel;

        // Uses a loader from the shared factory rather than a bare one. Loading is what triggers
        // initialize.
        FXMLLoaders.loadRoot(fxmlLoaderFactory.newFxmlLoader(), this);
    }

    /**
     * Appends one item per manager in the collection's iteration order and keeps whatever the
     * sheet already holds. All four tables use this same helper.
     */
    private static void init(@Nonnull final Collection<ColumnConfigManager> callColumnConfigManagers, @Nonnull final PropertySheet propertySheet) {
        callColumnConfigManagers.stream()
                .map(ManagedTableColumnItem::new)
                .forEach(item -> propertySheet.getItems().add(item));
    }

    public ManageTableColumnsDialogViewModel getViewModel() {
        return viewModel;
    }

    @FXML
    private void initialize() {
        // Each sheet is filled independently, so this order affects only the order of the
        // view-model calls, not the result.
        initManagedProjectColumns();
        initManagedSequenceColumns();
        initManagedCallColumns();
        initManagedProcessLogColumns();
    }

    private void initManagedCallColumns() {
        final List<ColumnConfigManager> callColumnConfigManagers = viewModel.getCallColumnConfigManagers();
        init(callColumnConfigManagers, managedCallColumnsPropertySheet);
    }

    private void initManagedSequenceColumns() {
        final List<ColumnConfigManager> sequenceColumnConfigManagers = viewModel.getSequenceColumnConfigManagers();
        init(sequenceColumnConfigManagers, managedSequenceColumnsPropertySheet);
    }

    private void initManagedProjectColumns() {
        final List<ColumnConfigManager> projectColumnConfigManagers = viewModel.getProjectColumnConfigManagers();
        init(projectColumnConfigManagers, managedProjectColumnsPropertySheet);
    }

    private void initManagedProcessLogColumns() {
        final List<ColumnConfigManager> processLogColumnConfigManagers = viewModel.getProcessLogColumnConfigManagers();
        init(processLogColumnConfigManagers, managedProcessLogColumnsPropertySheet);
    }
}
