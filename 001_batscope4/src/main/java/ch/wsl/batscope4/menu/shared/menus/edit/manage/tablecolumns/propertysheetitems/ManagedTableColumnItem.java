/*
 * Presents one table column's enabled flag as a boolean row in a ControlsFX property sheet. Reads
 * and writes go straight to the wrapped ColumnConfigManager. No observable value is exposed, so
 * the sheet is not told when the flag changes elsewhere.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.tablecolumns.propertysheetitems;

import ch.wsl.batscope4.lib.config.table.column.ColumnConfigManager;

import java.util.Optional;

import javafx.beans.value.ObservableValue;

import javax.annotation.Nonnull;

import org.controlsfx.control.PropertySheet;

public final class ManagedTableColumnItem
        implements PropertySheet.Item
{
    private final ColumnConfigManager tableColumnLayouter;

    public ManagedTableColumnItem(@Nonnull final ColumnConfigManager tableColumnLayouter)
    {
        this.tableColumnLayouter = tableColumnLayouter;
    }

    @Override
    public Class<?> getType()
    {
        return Boolean.class;
    }

    @Override
    public String getCategory()
    {
        return null;
    }

    @Override
    public String getName()
    {
        // The label is the column name followed by a colon and a fixed run of trailing spaces.
        return String.format("%s:           ", tableColumnLayouter.getColumnName());
    }

    @Override
    public String getDescription()
    {
        return "Check if the specified column should be enabled in the table view, otherwise uncheck.";
    }

    @Override
    public Object getValue()
    {
        return tableColumnLayouter.isEnabled();
    }

    @Override
    public void setValue(final Object value)
    {
        // The editor is expected to pass a Boolean, matching getType; any other type throws
        // ClassCastException.
        tableColumnLayouter.setIsEnabled((Boolean) value);
    }

    @Override
    public Optional<ObservableValue<?>> getObservableValue()
    {
        return Optional.empty();
    }
}
