package ch.wsl.batscope4.sequencesview.master.table.cells.factories.timestamps;

import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.util.formats.BatScopeDateTimeFormatterFactory;
import ch.wsl.batscope4.util.gui.tables.factories.TemporalTableCellFactory;

/**
 * A specialized {@link TemporalTableCellFactory} that formats {@link ch.wsl.batscope4.sequencesview.sequence.Sequence}s' {@code timestamp}
 *
 * @see TemporalTableCellFactory
 * @see ch.wsl.batscope4.sequencesview.sequence.Sequence
 */
public final class SequenceDateTimeTableCellFactory extends TemporalTableCellFactory<Sequence> {
	/**
	 * Binds these cells to timestampFormat(); changing the pattern belongs here, because the base
	 * TemporalTableCellFactory also backs the date and time columns.
	 */
	public SequenceDateTimeTableCellFactory() {
		super(BatScopeDateTimeFormatterFactory.timestampFormat());
	}
}
