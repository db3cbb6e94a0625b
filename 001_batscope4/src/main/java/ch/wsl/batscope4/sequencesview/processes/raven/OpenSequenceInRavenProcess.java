/*
 * Describes the process that opens the selected sequences in an editor. It takes no arguments, so
 * its view is just an empty row. createSequenceProcessTask asks the factory for a new task on
 * every call and passes it nothing.
 */
package ch.wsl.batscope4.sequencesview.processes.raven;

import ch.wsl.batscope4.lib.processes.view.ProcessArgumentView;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

public final class OpenSequenceInRavenProcess implements SequenceProcess {

	private final DeleteSequencesProcessArgumentView argumentView = new DeleteSequencesProcessArgumentView();
	private final SequenceProcessTaskFactory factory;

	OpenSequenceInRavenProcess(@Nonnull final SequenceProcessTaskFactory factory) {
		this.factory = factory;
	}

	@Override
	public OpenSequenceInRavenProcessTask createSequenceProcessTask() {
		return factory.newOpenSequenceInRavenProcessTask();
	}

	@Override
	public DeleteSequencesProcessArgumentView getProcessArgumentView() {
		return argumentView;
	}

	@Override
	public String getName() {
		return "Open In Editor";
	}

	/**
	 * View
	 */
	private static final class DeleteSequencesProcessArgumentView implements ProcessArgumentView {

		@Override
		public HBox getHBox() {
			// A new, childless box is returned on every call, left-aligned with the same spacing
			// as the other process views.
			final HBox hBox = new HBox();
			hBox.setAlignment(Pos.CENTER_LEFT);
			hBox.setSpacing(10);

			hBox.getChildren().clear();
			return hBox;
		}
	}

}
