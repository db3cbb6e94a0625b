/*
 * Offers a sequence process that writes one note to the selected sequences. A text field in the
 * inner view is bound one-way into notesProperty, so the outer class always sees the current text.
 * createSequenceProcessTask reads that value at call time and hands it to a new task from the
 * factory. The view also checks that the note is not blank, and saves or restores it as a
 * one-element argument list.
 */
package ch.wsl.batscope4.sequencesview.processes.notes;

import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;
import ch.wsl.batscope4.util.bindings.BooleanBindings;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import java.util.Collections;
import java.util.List;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

public final class SetNotesProcess implements SequenceProcess {

	private final AddNotesProcessArgumentView argumentView;
	private final SequenceProcessTaskFactory factory;
	/**
	 * Once the view's constructor binds it, this is a read-only mirror of the text field; calling
	 * set on it while it is bound throws.
	 */
	private final StringProperty notesProperty = new SimpleStringProperty();

	public SetNotesProcess(@Nonnull final SequenceProcessTaskFactory factory) {
		this.factory = factory;
		// The view is created after the factory is stored; its constructor binds notesProperty,
		// which is already initialised as a field by then.
		argumentView = new AddNotesProcessArgumentView();
	}

	@Override
	public SetNotesProcessTask createSequenceProcessTask() {
		final SetNotesProcessTask task = factory.newAddNoteProcessTask();
		// The note is copied at this moment, so later edits in the field do not change a task that
		// was already created.
		task.setNotes(notesProperty.get());
		return task;
	}

	@Override
	public AddNotesProcessArgumentView getProcessArgumentView() {
		return argumentView;
	}

	@Override
	public String getName() {
		return "Set Notes";
	}

	/**
	 * View
	 */
	private final class AddNotesProcessArgumentView implements ProcessArgumentView {
		private final TextField notesTextField;

		AddNotesProcessArgumentView() {
			notesTextField = new TextField();
			notesTextField.setPromptText("Please insert a note");
			notesProperty.bind(
					notesTextField
							.textProperty()
			);
		}

		@Override
		public BooleanBinding valid() {
			// Each call builds a new binding. getHBox uses it to show the bolt icon while the note
			// is empty or only whitespace.
			return BooleanBindings.isNotBlank(notesProperty);
		}

		@Override
		public HBox getHBox() {
			final HBox hBox = new HBox();
			hBox.setAlignment(Pos.CENTER_LEFT);
			hBox.setSpacing(10);
			final Label noteLabel = new Label("Notes:");
			final FontAwesomeIconView boltIcon = new FontAwesomeIconView(FontAwesomeIcon.BOLT);
			boltIcon.visibleProperty().bind(
					valid().not()
			);
			// The same text field goes into every new box. A JavaFX node has only one parent, so
			// adding it here removes it from any box built earlier.
			hBox.getChildren().setAll(noteLabel, notesTextField, boltIcon);
			return hBox;
		}

		@Override
		public void reset() {
			notesTextField.clear();
		}

		@Override
		public void configure(@Nonnull final List<String> processArguments) {
			// An empty list leaves the current text in place. Only the first argument is used, and
			// any further ones are ignored.
			if (processArguments.size() < 1) {
				return;
			}

			notesTextField.setText(processArguments.get(0));
		}

		@Override
		public List<String> getConfiguration() {
			// Pairs with configure: saving and then configuring with this list restores the same
			// text.
			return Collections.singletonList(
					notesTextField.getText()
			);
		}
	}

}
