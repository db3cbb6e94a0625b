/*
 * FXML-backed view that shows the view model's import projects as an accordion with one titled
 * pane per project, and passes the select all and select none buttons on to the view model.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.pages.page2;

import ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.BatScope3ImportWizardViewModel;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.ImportProject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Accordion;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

final class BatScope3ImportWizardPage2View extends VBox {

    private final BatScope3ImportWizardViewModel viewModel;

    @FXML
    private Accordion projectsAccordion;

    BatScope3ImportWizardPage2View(@Nonnull final BatScope3ImportWizardViewModel viewModel) {
        this.viewModel = viewModel;

        FXMLLoaders.loadRoot(this);
    }

    @FXML
    private void initialize() {
        addImportProjectsListener();
    }

    private void addImportProjectsListener() {
        final ObservableList<ImportProject> importProjects = viewModel.getImportProjects();
        // Any list change, of whatever kind, rebuilds every pane from scratch, so which pane was
        // expanded is not kept. The listener only sees changes after initialize, so projects
        // already in the list by then get no pane until the list changes again.
        importProjects.addListener((ListChangeListener.Change<? extends ImportProject> c) -> {
            List<ImportProjectTitledPane> panesToAdd = importProjects.stream()
                    .map(ImportProjectTitledPane::new)
                    .sorted(Comparator.comparing(ImportProjectTitledPane::getName, String.CASE_INSENSITIVE_ORDER))
                    .collect(Collectors.toList());
            projectsAccordion.getPanes().setAll(panesToAdd);
        });
    }

    @FXML
    private void onSelectAllButtonAction() {
        viewModel.selectAllImportProjects();
    }

    @FXML
    private void onSelectNoneButtonAction() {
        viewModel.selectNoneImportProjects();
    }

}
