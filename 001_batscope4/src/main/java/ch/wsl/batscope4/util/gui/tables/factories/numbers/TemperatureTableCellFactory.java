package ch.wsl.batscope4.util.gui.tables.factories.numbers;

/**
 * A factory for degree Celsius-based table cells.
 */
public abstract class TemperatureTableCellFactory<S> extends DoubleTableCellWithTwoDigitsFactory<S>
{
	/**
	 * Creates the factory.
	 */
	protected TemperatureTableCellFactory()
	{
		// Two fraction digits, so 21.456 shows as "21.46 °C".
		super(" °C");
	}
}
