/*
 * Cell factory for a table column of nullable distance values; each call ignores the column
 * argument and builds a fresh location-check cell, so every cell the table requests is its own
 * instance.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.classifications.table;

import ch.wsl.batscope4.sequencesview.detail.sequence.classifications.SequenceAutoClassification;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;

public final class LocationCheckTableCellFactory
        implements Callback<TableColumn<SequenceAutoClassification, Double>, TableCell<SequenceAutoClassification, Double>> {
    @Override
    public TableCell<SequenceAutoClassification, Double> call(@Nonnull final TableColumn<SequenceAutoClassification, Double> param) {
        return new LocationCheckTableCell();
    }
}
