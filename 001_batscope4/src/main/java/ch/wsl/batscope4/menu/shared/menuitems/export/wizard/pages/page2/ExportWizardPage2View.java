/*
 * Summary view of the second page. Whenever the view model's chosen export entity changes, it
 * queries that entity's selected count and passes it to the view model. It then shows the entity
 * name and the formatted count.
 */
package ch.wsl.batscope4.menu.shared.menuitems.export.wizard.pages.page2;

import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.ExportWizardViewModel;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public class ExportWizardPage2View extends VBox {

    private final ExportWizardViewModel viewModel;
    @FXML
    private Label numberOfEntitiesLabel;
    @FXML
    private Label selectedExportEntityLabel;
    @FXML
    private Label validLabel;

    public ExportWizardPage2View(final ExportWizardViewModel viewModel) {
        this.viewModel = viewModel;

        FXMLLoaders.loadRoot(this);
    }

    @FXML
    private void initialize() {
        this.listen();
    }

    private void listen() {
        viewModel.selectedExportEntityProperty().addListener((observable, oldValue, newValue) -> {
            // Counted once per change and reused for the view model, the label text and the
            // warning, so all three agree. For example, a count of 0 for calls shows "0 calls
            // selected" and makes the warning visible.
            long counter = newValue.getNumberOfSelectedEntities();
            viewModel.setNumberOfSelectedEntities(counter);

            String formattedCounter = newValue.formatCounter(counter);
            selectedExportEntityLabel.setText(newValue.getName());
            numberOfEntitiesLabel.setText(formattedCounter);

            if (counter == 0) {
                validLabel.setVisible(true);
            } else {
                validLabel.setVisible(false);
            }
        });

    }

}
