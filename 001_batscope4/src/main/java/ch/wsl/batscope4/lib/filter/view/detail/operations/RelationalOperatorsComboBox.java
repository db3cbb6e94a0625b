/*
 * Combo box of the six relational operators, starting on EQUAL, whose selection can also be set
 * from typed keys. selectOperation(KeyEvent) remembers the last comparison key, so a following =
 * or e turns it into its or-equal form.
 */
package ch.wsl.batscope4.lib.filter.view.detail.operations;

import ch.wsl.batscope4.main.filter.common.model.chain.Operator;

import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.input.KeyEvent;

import javax.annotation.Nonnull;

public final class RelationalOperatorsComboBox extends ComboBox<Operator> {
  /**
   * Set by > or g and by < or l, cleared by = or e and by ! or u, and left alone by any other key,
   * so typing >, x and then = still gives GREATEREQUAL.
   */
  @Nonnull private LastKey lastKey = LastKey.NONE;

  public RelationalOperatorsComboBox() {
    setItems(FXCollections.observableArrayList(Operator.GREATER, Operator.GREATEREQUAL, Operator.LESS,
            Operator.LESSOREQUAL, Operator.EQUAL, Operator.UNEQUAL));
    selectOperation(Operator.EQUAL);
  }

  public void selectOperation(@Nonnull final Operator operation) {
    this.getSelectionModel().select(operation);
  }

  public void selectOperation(@Nonnull final KeyEvent event) {
    final SingleSelectionModel<Operator> selectionModel = getSelectionModel();
    switch (event.getText()) {
      case ">":
      case "g":
        lastKey = LastKey.LARGER_KEY;
        selectionModel.select(Operator.GREATER);
        break;
      case "<":
      case "l":
        lastKey = LastKey.SMALLER_KEY;
        selectionModel.select(Operator.LESS);
        break;
      // EQUAL is selected first and then replaced, so after < and then = the selection listeners
      // see EQUAL before LESSOREQUAL.
      case "=":
      case "e":
        selectionModel.select(Operator.EQUAL);
        if (lastKey == LastKey.LARGER_KEY) {
          selectionModel.select(Operator.GREATEREQUAL);
        } else if (lastKey == LastKey.SMALLER_KEY) {
          selectionModel.select(Operator.LESSOREQUAL);
        }
        lastKey = LastKey.NONE;
        break;
      case "!":
      case "u":
        selectionModel.select(Operator.UNEQUAL);
        lastKey = LastKey.NONE;
        break;
      default:
        break;
    }
  }

  private enum LastKey {
    NONE, LARGER_KEY, SMALLER_KEY
  }

}
