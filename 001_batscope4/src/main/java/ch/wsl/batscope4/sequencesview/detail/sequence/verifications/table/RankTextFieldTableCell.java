package ch.wsl.batscope4.sequencesview.detail.sequence.verifications.table;

import ch.wsl.batscope4.sequencesview.detail.sequence.verifications.Verification;

import java.util.regex.Pattern;

import javafx.scene.control.cell.TextFieldTableCell;
import javafx.util.StringConverter;

final class RankTextFieldTableCell extends TextFieldTableCell<Verification, Number> {

    /**
     * Only unsigned decimal digits count as a rank. Signs, spaces and empty text fail the match.
     */
    private static final Pattern RANK_PATTERN = Pattern.compile("\\d+");

    RankTextFieldTableCell() {
        setConverter(new RankConverter());

        // Rank numbers are right-aligned through this style class.
        getStyleClass().add("right-aligned-table-cell");
    }

    /**
     * This is the {@link StringConverter} used for the rank text fields.
     * <p>
     * A committed text that is not a well-formed rank is not parsed; the cell's current item is returned
     * instead, so no parse exception is thrown.
     * </p>
     */
    private final class RankConverter extends StringConverter<Number> {

        @Override
        public String toString(final Number object) {
            // Fractional values are truncated for display, so 2.7 shows as 2.
            return Integer.toString(object.intValue());
        }

        @Override
        public Number fromString(final String string) {
            if (RANK_PATTERN.matcher(string).matches()) {
                return Integer.valueOf(string);
            }

            // Text that is not a rank returns the current item, so the edit commits with the value
            // unchanged.
            return getItem();
        }
    }
}
