/*
 * Shows a modal dialog that asks for a name and saves the currently visible filter under it. The
 * dialog wraps the injected view and ties the Save button's enabled state to the view model's
 * name-validity and name-exists checks, together with the view's overwrite check box. When Save is
 * chosen, the filter is added to the repository, which writes it and reloads the cache.
 */
package ch.wsl.batscope4.lib.filter.persistence.save;

import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.filter.persistence.FilterRepository;
import ch.wsl.batscope4.mainview.navigation.NavigationContext;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class SaveFilterDialog  {

    private final FilterRepository filterRepository;
    private final NavigationContext navigationContext;
    private final Window owner;
    /**
     * The APPLY button data is how open() tells Save apart from Cancel.
     */
    private final ButtonType saveButtonType = new ButtonType("Save", ButtonBar.ButtonData.APPLY);
    private final SaveFilterDialogView saveFilterDialogView;

    public SaveFilterDialog(@Nonnull final SaveFilterDialogView saveFilterDialogView,
                            @Nonnull final Window owner,
                            @Nonnull final FilterRepository filterRepository,
                            @Nonnull final NavigationContext navigationContext) {
        this.saveFilterDialogView = saveFilterDialogView;
        this.owner = owner;
        this.filterRepository = filterRepository;
        this.navigationContext = navigationContext;
    }

    public void open() {
        final Dialog<ButtonType> dialog = this.createDialog();
        // The filter is captured before the dialog is shown, so the filter saved is the one that
        // was visible when the dialog opened.
        final Filter filterToPersist = navigationContext.getCurrentlyVisibleFilter();
        final SaveFilterDialogViewModel viewModel = saveFilterDialogView.getViewModel();

        // Save is disabled when the name is invalid, or when it already exists and overwrite is
        // unchecked. For example, with "bats/a" already saved, typing "bats/a" keeps Save disabled
        // until the box is ticked, while "bats/" keeps it disabled in every case.
        dialog.getDialogPane().lookupButton(saveButtonType).disableProperty()
                .bind(Bindings.not(viewModel.filterNameValid())
                        .or(
                                Bindings.and(
                                        viewModel.filterExists(),
                                        viewModel.overwriteActiveProperty().not()
                                )
                        )
                );

        // showAndWait blocks until the dialog closes. Cancel or closing the window gives a result
        // other than APPLY, or none at all.
        final Optional<ButtonType> res = dialog.showAndWait();

        if (res.isPresent() && res.get().getButtonData() == ButtonBar.ButtonData.APPLY) {
            // The same name escapes to the same file path, which is how an overwrite reaches the
            // existing file.
            this.filterRepository.add(viewModel.getFilterName(), filterToPersist);
        }
    }

    private Dialog<ButtonType> createDialog() {
        final Dialog<ButtonType> dialog = new Dialog<>();
        dialog.setTitle("Save Filter");
        dialog.setHeaderText("Provide a name for the filter.");
        dialog.setGraphic(new FontAwesomeIconView(FontAwesomeIcon.SAVE));

        // The owner has to be set before the dialog is shown.
        dialog.initOwner(owner);
        dialog.getDialogPane().setContent(saveFilterDialogView);

        final DialogPane pane = dialog.getDialogPane();
        pane.getButtonTypes().addAll(saveButtonType, ButtonType.CANCEL);

        return dialog;
    }


}
