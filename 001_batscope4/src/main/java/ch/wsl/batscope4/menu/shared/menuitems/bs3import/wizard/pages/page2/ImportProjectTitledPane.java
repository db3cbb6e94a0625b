/*
 * Titled pane for one import project. Its header holds a checkbox labelled with the BatScope 3
 * project name plus an error icon, and its body holds a row for the import name above a nested
 * accordion with the project's collections. The status nodes are fields because they are bound in
 * one helper and read in another. Their visibility uses live bindings, so the constructor may
 * build the header before the grid.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.pages.page2;

import ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.ImportProject;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Accordion;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

final class ImportProjectTitledPane extends TitledPane {

    /**
     * Header copy of the error icon; its visibility mirrors projectNameErrorIcon, so the problem
     * is still visible while the pane is collapsed.
     */
    private final Node projectErrorStatus = new FontAwesomeIconView(FontAwesomeIcon.BOLT);
    /**
     * Shown only when the name is not unique but is still valid; a unique name or an invalid one
     * hides it.
     */
    private final Node projectNameExistsStatus = new Label(" Project already exists! Collections with existing names will not be imported.");
    private final Node projectNameErrorIcon = new FontAwesomeIconView(FontAwesomeIcon.BOLT);
    private final TextField projectNameUsedForImportTextField = new TextField();

    /**
     * Captured once at construction; the page view uses it as the sort key.
     */
    private final String name;

    ImportProjectTitledPane(@Nonnull final ImportProject importProject) {
        name = importProject.getBatScope3ProjectName();
        HBox headerHBox = createTitledPaneHeader(importProject);
        GridPane projectGridPane = createProjectGridPane(importProject);
        Accordion collectionAccordion = createImportCollectionTitledPane(importProject);

        VBox projectVBox = createContentVBox(projectGridPane, collectionAccordion);

        setContent(projectVBox);
        setGraphic(headerHBox);
    }

    private static Accordion createImportCollectionTitledPane(@Nonnull final ImportProject importProject) {
        ImportCollectionTitledPane collectionTitledPane = new ImportCollectionTitledPane(importProject.getAllImportCollections());
        collectionTitledPane.setText("Collections");

        Accordion collectionAccordion = new Accordion();
        collectionAccordion.getPanes().setAll(collectionTitledPane);
        return collectionAccordion;
    }

    private static VBox createContentVBox(final GridPane projectGridPane, final Accordion collectionAccordion) {
        VBox projectVBox = new VBox();
        projectVBox.setAlignment(Pos.TOP_CENTER);
        projectVBox.setSpacing(10);
        projectVBox.getChildren().setAll(projectGridPane, collectionAccordion);
        return projectVBox;
    }


    private GridPane createProjectGridPane(@Nonnull final ImportProject importProject) {
        final GridPane projectGridPane = new GridPane();
        projectGridPane.setHgap(15);
        projectGridPane.setVgap(5);

        // The icon is visible whenever the name is not unique, whether or not it is valid.
        projectNameErrorIcon.visibleProperty().bind(importProject.projectNameUniqueProperty().not());
        // Binding managed to visible takes a hidden node out of layout, so it leaves no gap in the
        // row.
        projectNameErrorIcon.managedProperty().bind(projectNameErrorIcon.visibleProperty());

        // For example, with unique false and valid true the text shows beside the icon; with
        // unique false and valid false only the icon shows; with unique true neither shows.
        projectNameExistsStatus.visibleProperty().bind(importProject.projectNameUniqueProperty().not().and(importProject
                .projectNameValidProperty()));
        projectNameExistsStatus.managedProperty().bind(projectNameExistsStatus.visibleProperty());

        // Typing writes directly into the project's import name, and model changes show up in the
        // field.
        projectNameUsedForImportTextField.textProperty().bindBidirectional(importProject.projectNameUsedForImportProperty());

        addFirstGridPaneRow(projectGridPane);
        return projectGridPane;
    }

    private void addFirstGridPaneRow(@Nonnull final GridPane projectGridPane) {
        final Label projectNameLabel = new Label("Import project as:");
        projectGridPane.add(projectNameLabel, 0, 0);

        HBox hBox = createProjectNameHBox();
        projectGridPane.add(hBox, 1, 0);
    }

    private HBox createProjectNameHBox() {
        HBox hBox = new HBox();
        hBox.setAlignment(Pos.CENTER_LEFT);

        // The text field takes the row's spare width, so the status nodes are pushed to the right.
        HBox.setHgrow(projectNameUsedForImportTextField, Priority.ALWAYS);

        hBox.getChildren().setAll(projectNameUsedForImportTextField, projectNameErrorIcon, projectNameExistsStatus);
        hBox.setSpacing(10);
        return hBox;
    }

    private HBox createTitledPaneHeader(@Nonnull final ImportProject importProject) {
        final HBox headerHBox = new HBox();
        headerHBox.setAlignment(Pos.CENTER_LEFT);
        headerHBox.setSpacing(10);

        final CheckBox selectedProjectCheckBox = new CheckBox(importProject.getBatScope3ProjectName());
        // The checkbox is bound both ways to the project's selection flag. The action handler runs
        // only on user clicks and copies the new state onto every collection, so changing the
        // project flag from code leaves the collections as they were.
        selectedProjectCheckBox.selectedProperty().bindBidirectional(importProject.selectedForImportProperty());
        selectedProjectCheckBox.setOnAction(event -> importProject.getAllImportCollections().forEach(ic -> ic.setIsSelectedForImport(selectedProjectCheckBox.isSelected())));

        // This is bound to the body icon's visibility rather than to the model, so the two icons
        // always agree.
        projectErrorStatus.visibleProperty().bind(projectNameErrorIcon.visibleProperty());

        headerHBox.getChildren().setAll(selectedProjectCheckBox, projectErrorStatus);
        return headerHBox;
    }

    public String getName() {
        return name;
    }

}
