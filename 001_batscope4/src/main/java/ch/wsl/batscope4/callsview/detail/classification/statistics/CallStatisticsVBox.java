/*
 * Shows per-taxon statistics for a call in a table, refilled from the DAO whenever the call
 * property changes to a non-null call. Construction stores the collaborators and then loads the
 * FXML, which injects the table and column fields and runs initialize. Initialize registers the
 * change listener, hands the table's columns to the config manager, binds each column to a
 * CallStatistic getter, and sets the default sort to confidence sum, largest first. When items are
 * replaced, the sort order in effect at that moment is kept.
 */
package ch.wsl.batscope4.callsview.detail.classification.statistics;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.callsview.call.statistics.CallStatistic;
import ch.wsl.batscope4.callsview.call.statistics.CallStatisticDao;
import ch.wsl.batscope4.lib.CallProperty;
import ch.wsl.batscope4.lib.config.table.Table;
import ch.wsl.batscope4.lib.config.table.TableConfigManager;
import ch.wsl.batscope4.lib.config.table.TableConfigsManager;
import ch.wsl.batscope4.lib.controller.FxmlLoadable;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableView;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class CallStatisticsVBox extends VBox implements FxmlLoadable {

  private final CallProperty callProperty;

  private final CallStatisticDao callStatisticDao;
  private final TableConfigsManager tableLayoutsManager;

  @SuppressWarnings({"FieldCanBeLocal", "MismatchedQueryAndUpdateOfCollection", "unused"})
  @FXML private TableView<CallStatistic> callStatisticsTableView;
  @SuppressWarnings({"FieldCanBeLocal", "MismatchedQueryAndUpdateOfCollection"})
  @FXML private TableColumn<CallStatistic, Double> confidenceSumTableColumn;
  @SuppressWarnings({"FieldCanBeLocal", "MismatchedQueryAndUpdateOfCollection"})
  @FXML private TableColumn<CallStatistic, String> speciesTableColumn;
  @SuppressWarnings({"FieldCanBeLocal", "MismatchedQueryAndUpdateOfCollection"})
  @FXML private TableColumn<CallStatistic, Integer> votesCountMlsTableColumn;
  @SuppressWarnings({"FieldCanBeLocal", "MismatchedQueryAndUpdateOfCollection"})
  @FXML private TableColumn<CallStatistic, Integer> votesCountTableColumn;

  /* package private */ CallStatisticsVBox(@Nonnull final CallProperty callProperty,
                                           @Nonnull final TableConfigsManager tableLayoutsManager,
                                           @Nonnull final CallStatisticDao callStatisticDao,
                                           @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
    this.callProperty = callProperty;
    this.tableLayoutsManager = tableLayoutsManager;
    this.callStatisticDao = callStatisticDao;

    // Loading must come after the field assignments, because initialize runs during the load and
    // reads callProperty and tableLayoutsManager.
    load(fxmlLoaderFactory);
  }

  @Override
  public void load(@Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
    FXMLLoader loader = fxmlLoaderFactory.newFxmlLoader(this, this);
    FXMLLoaders.load(loader, getClass());
  }

  @FXML
  private void initialize() {
    listen();

    // The config lookup key is the table view's id as set in the FXML, so the FXML must give the
    // table an id.
    manage(tableLayoutsManager);

    // The species column shows the taxon's classifier name, not the statistic's own name.
    speciesTableColumn.setCellValueFactory(
        cellData -> new ReadOnlyStringWrapper(cellData.getValue().getTaxon().getClassifierName()));
    // Each request wraps the current getter value in a new property, so a cell does not follow
    // later changes to a statistic until the table asks again.
    confidenceSumTableColumn.setCellValueFactory(
        cellData -> new SimpleObjectProperty<>(cellData.getValue().getConfidenceSum()));
    votesCountTableColumn.setCellValueFactory(
        cellData -> new SimpleObjectProperty<>(cellData.getValue().getVotesCount()));
    votesCountMlsTableColumn.setCellValueFactory(
        cellData -> new SimpleObjectProperty<>(cellData.getValue().getVotesCountMostLikelySpecies()));

    confidenceSumTableColumn.setSortType(TableColumn.SortType.DESCENDING);
    // Makes confidence sum the only sort column at start-up; setStatisticsTable carries this
    // order, or any order the user picks later, across refills.
    callStatisticsTableView.getSortOrder().setAll(Collections.singleton(confidenceSumTableColumn));
  }

  private void listen() {
    callProperty.addChangeListener((observable, oldValue, newValue) -> {
      // A null call is ignored, so the table keeps showing the previous call's rows.
      if (newValue != null) {
        setStatisticsTable(newValue);
      }
    });
  }

  private void setStatisticsTable(@Nonnull final Call call) {
    // keep the user's sort order across item replacement
    List<TableColumn<CallStatistic, ?>> sortOrder = new ArrayList<>(callStatisticsTableView.getSortOrder());
    callStatisticsTableView.setItems(FXCollections.observableArrayList(callStatisticDao.getAllCallStatistics(call)));
    callStatisticsTableView.getSortOrder().setAll(sortOrder);
  }

  private void manage(@Nonnull final TableConfigsManager manager) {
    String tableName = callStatisticsTableView.getId();
    TableConfigManager tableConfigManager = manager.getTableConfigManager(tableName);
    tableConfigManager.manage(new CallStatisticsTable());
  }

  /**
   * Adapter for the config manager that returns the table view's own column list, not a copy.
   */
  private final class CallStatisticsTable implements Table {

    @Override
    public ObservableList<? extends TableColumnBase<?, ?>> getColumns() {
      return callStatisticsTableView.getColumns();
    }

  }

}
