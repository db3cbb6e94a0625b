/*
 * A VBox that loads its layout from FXML with itself as the root and binds the form controls to
 * the view model. The name and creator text fields are bound both ways to the view model's string
 * properties. The range choice box selection feeds the view model one way. Each error label,
 * together with its flow pane, is shown while the matching validation value is false. The FXML
 * loader injects the @FXML fields and calls initialize during the constructor's loadRoot call.
 */
package ch.wsl.batscope4.projectsview.bar.newproject;

import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.main.taxonomy.RangeBase;
import ch.wsl.batscope4.main.taxonomy.util.RangeBaseStringConverter;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class NewProjectDialogView extends VBox {

	private final NewProjectDialogViewModel viewModel;
	private final RangeBaseStringConverter rangeBaseStringConverter;

	@FXML
	private FlowPane rangeBaseErrorFlowPane;

	@FXML
	private FlowPane creatorNameErrorFlowPane;

	@FXML
	private FlowPane nameErrorFlowPane;

	@FXML
	private Label creatorNameErrorStatusLabel;

	@FXML
	private Label nameErrorStatusLabel;

	@FXML
	private Label rangeBaseErrorStatusLabel;

	@FXML
	private Label creatorNameStatusLabel;

	@FXML
	private TextField creatorNameTextField;

	@FXML
	private TextField nameTextField;

	@FXML
	private ChoiceBox<RangeBase> rangeChoiceBox;

	public NewProjectDialogView(@Nonnull final NewProjectDialogViewModel viewModel,
			@Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
		rangeBaseStringConverter = new RangeBaseStringConverter();

		this.viewModel = viewModel;
		// loadRoot injects the fields and runs initialize, which reads viewModel, so viewModel
		// must be assigned before this call.
		FXMLLoaders.loadRoot(fxmlLoaderFactory.newFxmlLoader(), this);
	}

	@FXML
	private void initialize() {
		bindNameNodes();
		bindCreatorNameNodes();
		bindRangeBaseNode();

	}

	private void bindNameNodes() {
		nameTextField.textProperty().bindBidirectional(viewModel.projectNameProperty());

		nameErrorStatusLabel.visibleProperty().bind(Bindings.not(viewModel.projectNameValidObservable()));

		// The pane follows the label, so each error label and its pane always show and hide
		// together.
		nameErrorFlowPane.visibleProperty().bind(nameErrorStatusLabel.visibleProperty());

	}

	private void bindCreatorNameNodes() {
		creatorNameTextField.textProperty().bindBidirectional(viewModel.projectCreatorNameProperty());

		creatorNameErrorStatusLabel.visibleProperty().bind(Bindings.not(viewModel.projectCreatorNameObservable()));

		creatorNameErrorFlowPane.visibleProperty().bind(creatorNameErrorStatusLabel.visibleProperty());

	}

	private void bindRangeBaseNode() {
		// The list is an unmodifiable view of the view model's list, so the choice box can show it
		// but cannot change it.
		rangeChoiceBox.setItems(viewModel.rangeBaseItems());
		rangeChoiceBox.getSelectionModel().select(0);

		rangeChoiceBox.setConverter(this.rangeBaseStringConverter);
		// Selecting index 0 and then clearing leaves no selection, so the form opens with no range
		// base chosen.
		rangeChoiceBox.getSelectionModel().clearSelection();

		// This is a one-way binding: the view model's property follows the selection, starts null,
		// and cannot be set elsewhere while bound.
		viewModel.selectedRangeBaseProperty().bind(rangeChoiceBox.getSelectionModel().selectedItemProperty());

		rangeBaseErrorStatusLabel.visibleProperty().bind(Bindings.not(viewModel.rangeBaseValidObservable()));

		rangeBaseErrorFlowPane.visibleProperty().bind(rangeBaseErrorStatusLabel.visibleProperty());

	}

	public NewProjectDialogViewModel getViewModel() {
		return viewModel;
	}
}
