package ch.wsl.batscope4.sequencesview.master.table.cells.factories.timestamps;

import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.util.formats.BatScopeDateTimeFormatterFactory;
import ch.wsl.batscope4.util.gui.tables.factories.TemporalTableCellFactory;

/**
 * A specialized {@link TemporalTableCellFactory} that formats {@link ch.wsl.batscope4.sequencesview.sequence.Sequence}s' {@code time}
 *
 * @see TemporalTableCellFactory
 * @see ch.wsl.batscope4.sequencesview.sequence.Sequence
 */
public final class SequenceTimeTableCellFactory extends TemporalTableCellFactory<Sequence> {

	/**
	 * Binds these cells to the shared timeFormat() formatter; the date and timestamp columns use
	 * sibling factories with their own formatters.
	 */
	public SequenceTimeTableCellFactory() {
		super(BatScopeDateTimeFormatterFactory.timeFormat());
	}
}
