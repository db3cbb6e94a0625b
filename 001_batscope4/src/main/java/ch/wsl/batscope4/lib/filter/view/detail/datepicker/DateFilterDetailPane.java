/*
 * Builds a date condition from a relational-operator combo box and a date picker, starting with
 * today's date and EQUAL. Each operator change stores the operator and notifies the listener, and
 * each date picker action reports the current operator and date; the NOT flag is always false.
 * ENTER in the operator box moves focus to the date picker, and ENTER in the date picker fires
 * filterConfirmed, so a keyboard user can go from operator to date to confirmation.
 */
package ch.wsl.batscope4.lib.filter.view.detail.datepicker;

import ch.wsl.batscope4.lib.filter.view.FilterEvent;
import ch.wsl.batscope4.lib.filter.view.detail.FilterDetailPane;
import ch.wsl.batscope4.lib.filter.view.detail.operations.RelationalOperatorsComboBox;
import ch.wsl.batscope4.main.filter.common.model.chain.Operator;
import ch.wsl.batscope4.util.formats.BatScopeDateTimeFormatterFactory;

import java.time.LocalDate;

import javafx.scene.control.DatePicker;
import javafx.scene.input.KeyCode;
import javafx.util.StringConverter;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;

public final class DateFilterDetailPane extends FilterDetailPane {

    private final DatePicker datePicker = new DatePicker(LocalDate.now());
    private final RelationalOperatorsComboBox operationChoiceBox = new RelationalOperatorsComboBox();
    /**
     * This field mirrors the combo box selection and is kept in step by the listener set in
     * initRelationalOperatorsComboBox.
     */
    private Operator operator = Operator.EQUAL;

    public DateFilterDetailPane() {
        initDatePicker();
        initRelationalOperatorsComboBox();

        getChildren().add(operationChoiceBox);
        getChildren().add(datePicker);

        datePicker.setConverter(new LocalDateStringConverter());

    }

    private void initRelationalOperatorsComboBox() {
        operationChoiceBox.setOnKeyPressed(event -> {
            operationChoiceBox.selectOperation(event);
            if(event.getCode() == KeyCode.ENTER) {
                datePicker.requestFocus();
            }
        });
        operationChoiceBox.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            operator = newValue;
            notifyListener();
        });
    }

    private void initDatePicker() {
        datePicker.setOnAction(event -> notifyListener());

        datePicker.setOnKeyPressed(event -> {
            if(event.getCode() == KeyCode.ENTER) {
                fireEvent(new FilterEvent(FilterEvent.filterConfirmed));
            }
        });
    }

    @Override
    public void notifyListener() {
        // NOT is passed as false because this pane has no NOT check box, and the date is null when
        // the picker is empty.
        conditionChangedListener.conditionChanged(operator, datePicker.getValue(), false);
    }

    @Override
    public void setCondition(@Nonnull final Operator operator, @Nonnull final Object value, final boolean notValue) {
        // The date is set first and the operator applied to the combo box after it; the listener
        // is not called directly here.
        if(value instanceof LocalDate) {
            datePicker.setValue((LocalDate) value);
            operationChoiceBox.selectOperation(operator);
        } else {
            throw new IllegalArgumentException("A non LocalDate value provided to a DateFilterDetailPane");
        }
    }

    @Override
    public void setFocus() {
        operationChoiceBox.requestFocus();
    }

    /**
     * Converts between a LocalDate and the picker's editor text using the formatter from
     * BatScopeDateTimeFormatterFactory.
     */
    private static class LocalDateStringConverter extends StringConverter<LocalDate> {

        @Override
        public String toString(final LocalDate object) {
            // A null date shows as an empty string.
            if(object != null) {
                return object.format(BatScopeDateTimeFormatterFactory.new_yyyy_MM_dd_Formatter());
            }
            return "";
        }

        @Override
        public LocalDate fromString(final String string) {
            // Blank or null text gives null, so "   " clears the date; other text that does not
            // match the formatter makes LocalDate.parse throw DateTimeParseException.
            if (StringUtils.isNotBlank(string)) {
                return LocalDate.parse(string, BatScopeDateTimeFormatterFactory.new_yyyy_MM_dd_Formatter());
            }
            return null;
        }
    }
}
