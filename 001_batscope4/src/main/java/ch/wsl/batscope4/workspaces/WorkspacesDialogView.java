/*
 * JavaFX view that lists the workspaces held by the workspaces manager, both local paths and
 * remote database paths, and lets the user create, open, forget or add remote ones. The
 * constructor loads the FXML with this object as root, which injects the @FXML fields and runs
 * initialize; that installs the cell rendering, fills the list and binds the forget button. Each
 * action changes the manager first, then reloads the whole list from it and reselects the affected
 * path. The enclosing dialog reads the choice through getSelection and selectionValidBinding, and
 * a double-click on a valid row closes it with OK.
 */
package ch.wsl.batscope4.workspaces;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.workspaces.WorkspacesManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.util.gui.icons.FontAwesomeIconButton;
import ch.wsl.batscope4.util.io.DestinationFileChooser;
import ch.wsl.batscope4.util.io.SourceDirectoryChooser;
import ch.wsl.batscope4.util.io.SourceFileChooser;

import com.sun.javafx.PlatformUtil;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import java.io.File;
import java.nio.file.Path;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.fxml.FXML;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FXML Controller class
 *
 */
public final class WorkspacesDialogView extends VBox {

    private final static Logger logger = LoggerFactory.getLogger(WorkspacesDialogView.class);

    private final BatScopeConfigManager bsConfig;
    private final WorkspacesManager workspacesManager;
    private final WorkspacesAddRemoteDialogView addRemoteDialogView;

    /**
     * Owning dialog, given through setDialog; the double-click handler sets its result and closes
     * it, so it must be set before rows are clicked.
     */
    private Dialog<ButtonType> dialog;

    @FXML
    private FontAwesomeIconButton forgetWorkspaceButton;
    @FXML
    private ListView<Path> workspaceListView;
    @FXML
    private FontAwesomeIconButton onRemoteButton;

    /**
     * Initializes the controller class.
     */
    public WorkspacesDialogView(final @Nonnull  BatScopeConfigManager batScopeConfigManager,
                                final @Nonnull FxmlLoaderFactory fxmlLoaderFactory,
                                final @Nonnull WorkspacesAddRemoteDialogView addRemoteDialogView) {
        workspacesManager = batScopeConfigManager.getWorkspacesManager();
        bsConfig = batScopeConfigManager;
        this.addRemoteDialogView = addRemoteDialogView;
        // Must run after the fields are assigned, because initialize runs during loading and reads
        // workspacesManager.
        FXMLLoaders.loadRoot(fxmlLoaderFactory.newFxmlLoader(), this);
    }

    @FXML
    private void initialize() {

        // The button stays hidden unless the Remote generic property exists and is non-empty; a
        // null property keeps it hidden.
        onRemoteButton.setVisible(false);
        String found = PlatformUtils.getGenericProperty(PlatformUtils.GenericProperties.Remote);
        if(found!=null)
            onRemoteButton.setVisible(!found.isEmpty());

        workspaceListView.setCellFactory((ListView<Path> list) -> new ListCell<Path>() {

            // Double click on good item
            {
                // Installed once per cell in its initializer; since cells are reused for different
                // rows, the handler reads getItem at click time.
                setOnMouseClicked((MouseEvent e) -> {
                    if (e.getClickCount() == 2 && WorkspacesManager.validateWorkspace(getItem())) {
                        dialog.setResult(ButtonType.OK);
                        dialog.close();
                    }
                });
            }

            @Override
            protected void updateItem(Path item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty && item != null) {

                    Paint txtColor = Color.BLACK;
                    String indentSpaces = "  ";

                    // Remote entries show host:port/database plus the user, while local ones show
                    // the workspace name, its parent folder and the Postgres version label.
                    if (WorkspacesManager.isRemote(item)) {
                        WorkspacesManager.Remote r = new WorkspacesManager.Remote(item);
                        setText(indentSpaces + r.host + ":" + r.port + "/" + r.database + "   (" + r.user + ")");
                        setGraphic(new FontAwesomeIconView(FontAwesomeIcon.SERVER));
                    } else {
                     String itemLabel = WorkspacesManager.getWorkspacePostgresVersionLabel(item);
                        setText(indentSpaces + WorkspacesManager.getWorkspaceName(item) + "   (" + item.getParent() + ") [" + itemLabel + "]");
                        setGraphic(new FontAwesomeIconView(FontAwesomeIcon.FOLDER_OPEN));
                    }

                    // An invalid item of either kind replaces the icon set above with a bolt and
                    // turns the text red.
                    if (!WorkspacesManager.validateWorkspace(item)) {
                        txtColor = Color.RED;
                        setGraphic((new FontAwesomeIconView(FontAwesomeIcon.BOLT)));
                    }

                    setTextFill(txtColor);

                } else {
                    // Reused cells must be cleared when they become empty, or they would keep an
                    // earlier row's text and icon.
                    setText(null);
                    setGraphic(null);
                }
            }
        });

        loadWorkspaceListView();
        bind();
    }

    private void bind() {
        ReadOnlyObjectProperty<Path> tmp = workspaceListView.getSelectionModel().selectedItemProperty();
        // The forget action can therefore only be triggered while a row is selected.
        forgetWorkspaceButton.disableProperty().bind(tmp.isNull());
    }

    private void loadWorkspaceListView() {
        // setAll replaces every row, so each caller that wants a row highlighted selects it again
        // afterwards.
        workspaceListView.getItems().setAll(workspacesManager.getWorkspaces());
    }

    public BooleanBinding selectionValidBinding() {
        ReadOnlyObjectProperty<Path> item = workspaceListView.getSelectionModel().selectedItemProperty();
        // Recomputed on every selection change, so a dialog button can bind to it and follow the
        // selection's validity.
        return Bindings.createBooleanBinding(
                () -> WorkspacesManager.validateWorkspace(item.get()), item
        );
    }

    public Path getSelection() {
        return workspaceListView.getSelectionModel().getSelectedItem();
    }

    @FXML
    private void onCreateWorkspaceButtonAction() {

        // Asks for a new .bs4ws destination; a null result means the user cancelled, and nothing
        // is created.
        DestinationFileChooser dFileChooser = new DestinationFileChooser("", "BatScope 4 Workspace", "*.bs4ws", "workspace");
        File f = dFileChooser.openChooserDialog(getScene().getWindow());

        if (f == null) {
            return;
        }

        workspacesManager.createWorkspace(f.toPath());

        loadWorkspaceListView();
        // Selection works only if the reloaded list holds a Path equal to the chosen file's path.
        workspaceListView.getSelectionModel().select(f.toPath());

    }

    @FXML
    private void onOpenWorkspaceButtonAction() {

        File f;

        // On macOS the workspace is picked as a .bs4ws file; on other platforms it is picked as a
        // directory.
        if (PlatformUtil.isMac()) {
            SourceFileChooser fileChooser = new SourceFileChooser("", "BatScope 4 Workspace", "*.bs4ws");
            f = fileChooser.openChooserDialog(getScene().getWindow());
        } else {
            SourceDirectoryChooser directoryChooser = new SourceDirectoryChooser("");
            f = directoryChooser.openChooserAndGetFile(getScene().getWindow(), null);
        }

        // TODO check f is valid workspace
        if (f == null) {
            return;
        }

        // Registers the chosen path with the manager before the list is reloaded from it.
        workspacesManager.openWorkspace(f.toPath());

        loadWorkspaceListView();
        workspaceListView.getSelectionModel().select(f.toPath());

    }

    @FXML
    private void onForgetWorkspaceButtonAction() {
        // Passes the selected path; the button binding keeps this action disabled while the
        // selection is empty.
        workspacesManager.forgetWorkspace(workspaceListView.getSelectionModel().getSelectedItem());
        loadWorkspaceListView();
    }

    @FXML
    private void onRemoteButtonAction() {

        // Add remote DB dialog
        Dialog<Path> addRemoteDialog = new Dialog<>();
        addRemoteDialog.setTitle("Add Remote");
        addRemoteDialog.setGraphic(new FontAwesomeIconView(FontAwesomeIcon.SERVER));
        addRemoteDialog.setHeaderText("Add a remote database");

        DialogPane pane = addRemoteDialog.getDialogPane();
        pane.setContent(addRemoteDialogView);
        // Pressing OK yields the view's remote path; any other button yields null, leaving the
        // Optional from showAndWait empty.
        addRemoteDialog.setResultConverter(button -> button == ButtonType.OK ? addRemoteDialogView.getRemotePath() : null);
        pane.getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
        // OK stays disabled while the remote view's validity binding is false.
        pane.lookupButton(ButtonType.OK).disableProperty().bind(addRemoteDialogView.validBinding().not());

        // Only a confirmed path is registered, listed and selected, as with local workspaces.
        addRemoteDialog.showAndWait().ifPresent( (path) -> {
            workspacesManager.openWorkspace(path);
            loadWorkspaceListView();
            workspaceListView.getSelectionModel().select(path);
        });

    }

    public void setDialog(Dialog<ButtonType> dialog) {
        // Needed before the double-click shortcut in the cells can close the dialog.
        this.dialog = dialog;
    }
}
