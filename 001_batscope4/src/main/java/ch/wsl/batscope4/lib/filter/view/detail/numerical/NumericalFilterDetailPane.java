/*
 * Pairs a relational operator combo box with an editable spinner and reports the pair to the
 * condition listener whenever either one changes, always with the NOT flag false. Subclasses
 * supply the spinner value factory for their number type and implement setCondition through
 * setOperationChoiceBox and setSpinnerValue. Keyboard use starts in the combo box, where ENTER
 * moves focus to the spinner, whose arrow keys step the value.
 */
package ch.wsl.batscope4.lib.filter.view.detail.numerical;

import ch.wsl.batscope4.lib.filter.view.detail.FilterDetailPane;
import ch.wsl.batscope4.lib.filter.view.detail.operations.RelationalOperatorsComboBox;
import ch.wsl.batscope4.main.filter.common.model.chain.Operator;

import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.input.KeyCode;

import javax.annotation.Nonnull;

public abstract class NumericalFilterDetailPane<T extends Number> extends FilterDetailPane {
  @Nonnull private final RelationalOperatorsComboBox operationChoiceBox = new RelationalOperatorsComboBox();
  @Nonnull private final Spinner<T> spinner = new Spinner<>();
  /**
   * Starts as EQUAL to match the combo box's own first selection, which is made in its constructor
   * before the listener below exists.
   */
  private Operator operator = Operator.EQUAL;

  NumericalFilterDetailPane(@Nonnull final SpinnerValueFactory<T> spinnerValueFactory) {
    initSpinner(spinnerValueFactory);
    initNumericalOperationChoiceBox();
    getChildren().add(operationChoiceBox);
    getChildren().add(spinner);
  }

  private void initSpinner(@Nonnull final SpinnerValueFactory<T> spinnerValueFactory) {
    // With wrap-around, stepping past the maximum jumps to the minimum, and stepping below the
    // minimum jumps to the maximum.
    spinnerValueFactory.setWrapAround(true);
    spinner.setValueFactory(spinnerValueFactory);
    spinner.setEditable(true);
    final double prefWidth = 80.0;
    spinner.setPrefWidth(prefWidth);
    spinner.valueProperty().addListener((observable, oldValue, newValue) -> notifyListener());
    // Arrow keys pressed in the text editor step the value by one unit, as the spinner buttons do.
    spinner.getEditor().setOnKeyPressed(event -> {
      if (event.getCode() == KeyCode.UP) {
        spinner.increment();
      } else if (event.getCode() == KeyCode.DOWN) {
        spinner.decrement();
      }
    });
    // Commit the edited text when the spinner loses focus.
    spinner.focusedProperty().addListener((observable, oldValue, newValue) -> {
      if (!newValue) {
        // increment(0) leaves the value unchanged but makes the spinner parse the editor text into
        // its value.
        spinner.increment(0);
      }
    });
  }

  @Override
  public final void notifyListener() {
    if (conditionChangedListener != null) {
      conditionChangedListener.conditionChanged(operator, spinner.getValue(), false);
    }
  }

  @Override
  public final void setFocus() {
    operationChoiceBox.requestFocus();
  }

  private void initNumericalOperationChoiceBox() {
    operationChoiceBox.setOnKeyPressed(event -> {
      operationChoiceBox.selectOperation(event);
      if (event.getCode() == KeyCode.ENTER) {
        spinner.requestFocus();
      }
    });
    operationChoiceBox.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
      operator = newValue;
      notifyListener();
    });
  }

  final void setSpinnerValue(@Nonnull final T spinnerValue) {
    spinner.getValueFactory().setValue(spinnerValue);
  }

  final void setOperationChoiceBox(@Nonnull final Operator operator) {
    operationChoiceBox.getSelectionModel().select(operator);
  }
}
