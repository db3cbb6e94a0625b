/*
 * Shows the category-management view in a blocking dialog owned by the main window, with a single
 * OK button. Afterwards it posts a RefreshViewEvent on the event bus, so other views pick up
 * categories that were added, renamed or deleted.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.categories;

import ch.wsl.batscope4.lib.eventbus.events.refresh.RefreshViewEvent;

import com.google.common.eventbus.EventBus;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class ManageCategoriesDialog {

    private final Window owner;
    private final ManageCategoriesDialogView manageCategoriesDialogView;
    private final EventBus eventBus;

    ManageCategoriesDialog(
            @Nonnull final ManageCategoriesDialogView manageCategoriesDialogView,
            @Nonnull final Window owner,
            @Nonnull final EventBus eventBus
    ) {
        this.owner = owner;
        this.manageCategoriesDialogView = manageCategoriesDialogView;
        this.eventBus = eventBus;
    }

    public void open() {
        // When the owner window is not showing, nothing opens and no refresh event is posted.
        if (!owner.isShowing()) {
            return;
        }

        final Dialog<ButtonType> dialog = createDialog();

        dialog.showAndWait();

        // Runs after the dialog closes, however it was closed, because showAndWait blocks until
        // then and its result is ignored.
        RefreshViewEvent.postTo(eventBus);
    }

    private Dialog<ButtonType> createDialog() {
        final Dialog<ButtonType> dialog = new Dialog<>();
        dialog.setTitle("Manage Categories");
        dialog.setHeaderText("Add, remove or rename categories.\nA category can only be deleted if not in use.");
        dialog.setGraphic(new FontAwesomeIconView(FontAwesomeIcon.SITEMAP));
        dialog.initOwner(owner);

        final DialogPane pane = dialog.getDialogPane();
        pane.setContent(manageCategoriesDialogView);
        // OK is the only button, since the view stores each change as it is made rather than on
        // confirm.
        pane.getButtonTypes().addAll(ButtonType.OK);

        return dialog;
    }
}
