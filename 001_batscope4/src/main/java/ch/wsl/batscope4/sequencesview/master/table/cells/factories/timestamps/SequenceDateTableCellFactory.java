package ch.wsl.batscope4.sequencesview.master.table.cells.factories.timestamps;

import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.util.formats.BatScopeDateTimeFormatterFactory;
import ch.wsl.batscope4.util.gui.tables.factories.TemporalTableCellFactory;

/**
 * A specialized {@link TemporalTableCellFactory} that formats {@link ch.wsl.batscope4.sequencesview.sequence.Sequence}s' {@code date}
 *
 * @see TemporalTableCellFactory
 * @see ch.wsl.batscope4.sequencesview.sequence.Sequence
 */
public final class SequenceDateTableCellFactory extends TemporalTableCellFactory<Sequence> {

	/**
	 * Binds these cells to the shared dateFormat() formatter, so every date column follows the
	 * pattern BatScopeDateTimeFormatterFactory defines.
	 */
	public SequenceDateTableCellFactory() {
		super(BatScopeDateTimeFormatterFactory.dateFormat());
	}
}
