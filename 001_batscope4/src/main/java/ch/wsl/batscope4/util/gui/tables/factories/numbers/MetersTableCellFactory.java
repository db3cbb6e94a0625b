package ch.wsl.batscope4.util.gui.tables.factories.numbers;

/**
 * A factory for meters-based table cells.
 */
public abstract class MetersTableCellFactory<S> extends IntegerTableCellFactory<S>
{
	protected MetersTableCellFactory()
	{
		// Integer based, so distances show without decimals, e.g. "1 250 m".
		super(" m");
	}
}
