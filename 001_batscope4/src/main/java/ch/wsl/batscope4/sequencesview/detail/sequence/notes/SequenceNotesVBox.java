/*
 * Keeps a text area in step with the notes of the current sequence. The FXML is loaded in the
 * constructor, and initialize then wires two listeners: losing focus writes the text into the
 * current sequence, and a sequence switch first saves pending text into the previous sequence,
 * then shows the new one's notes.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.notes;

import ch.wsl.batscope4.lib.SequenceProperty;
import ch.wsl.batscope4.lib.controller.FxmlLoadable;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import com.google.common.eventbus.EventBus;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.TextArea;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class SequenceNotesVBox extends VBox implements FxmlLoadable {
    private final EventBus eventBus;
    private final SequenceProperty sequenceProperty;
    @FXML
    private TextArea notesTextArea;

    SequenceNotesVBox(@Nonnull final SequenceProperty sequenceProperty, @Nonnull final EventBus eventBus, @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        this.sequenceProperty = sequenceProperty;
        this.eventBus = eventBus;

        load(fxmlLoaderFactory);
    }

    @Override
    public void load(@Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        FXMLLoader loader = fxmlLoaderFactory.newFxmlLoader(this, this);
        FXMLLoaders.load(loader, getClass());
    }

    @FXML
    private void initialize() {

        // Saves on focus loss, but only while a sequence is selected; gaining focus changes
        // nothing.
        notesTextArea.focusedProperty().addListener((obs, prev, curr) -> {
            if (!curr && sequenceProperty.value() != null) {
                updateNotes(sequenceProperty.value());
            }
        });

        sequenceProperty.addChangeListener((obs, prev, curr) -> {
            if (prev != null) {
                // While the area still has focus, edits may not be saved yet, so they go to the
                // previous sequence before the text is replaced below.
                if (notesTextArea.focusedProperty().get()) {
                    updateNotes(prev);
                }

            }
            if (curr != null) {
                // A null new sequence leaves the old text on screen.
                notesTextArea.setText(curr.notes().get());
            }

        });
    }

    private void updateNotes(Sequence sequence) {
        sequence.notes().set(notesTextArea.getText());
    }
}
