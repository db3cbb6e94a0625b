/*
 * Text cell factory for verification table rows; all behaviour comes from TextTableCellFactory.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.verifications.table;

import ch.wsl.batscope4.sequencesview.detail.sequence.verifications.Verification;
import ch.wsl.batscope4.util.gui.tables.factories.TextTableCellFactory;

public final class VerificationTextTableCellFactory extends TextTableCellFactory<Verification> {
}
