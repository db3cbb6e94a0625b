/*
 * Supplies the sequence option of the export wizard: it counts and collects the ids of sequences
 * marked selected that also match the sequences view's current filter. Each call builds a fresh
 * filter from whatever the view holds at that moment. A change to the view filter between counting
 * and exporting can therefore change the result.
 */
package ch.wsl.batscope4.menu.shared.menuitems.export.wizard.entities;

import ch.wsl.batscope4.api.exportimport.exporter.ExportEntity;
import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.filter.model.block.FilterBlock;
import ch.wsl.batscope4.sequencesview.SequencesViewController;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import java.util.List;

import javax.annotation.Nonnull;

public final class SelectableSequenceEntity extends SelectableExportEntity {

    /**
     * Created once at class load and shared by all instances; prepending it puts the selected-only
     * condition at the start of the view's own blocks.
     */
    private static final FilterBlock selectedSequencesFilterBlock = SelectableEntityFilterBlockFactory
            .createSelectedSequencesFilterBlock();
    private final SequenceDao sequenceDao;
    private final SequencesViewController sequencesViewController;

    public SelectableSequenceEntity(@Nonnull final SequenceDao sequenceDao,
                                    @Nonnull final SequencesViewController sequencesViewController) {
        super(ExportEntity.SEQUENCE);
        this.sequencesViewController = sequencesViewController;
        this.sequenceDao = sequenceDao;
    }

    @Override
    public String formatCounter(final long counter) {
        if (counter == 1) {
            return String.format("%d sequence selected", 1);
        } else {
            return String.format("%d sequences selected", counter);
        }
    }

    @Override
    public long getNumberOfSelectedEntities() {
        // Runs a count query each time it is called; the second page calls it each time the chosen
        // entity changes.
        return sequenceDao.countSequences(this.newSelectedSequencesFilter()).count;
    }

    @Override
    public List<Long> collectIdsToExport() {
        return sequenceDao.getSequenceIds(this.newSelectedSequencesFilter());
    }

    // Copy of the current view filter, restricted to the selected sequences.
    private Filter newSelectedSequencesFilter() {
        Filter filter = sequencesViewController.getCurrentFilter();
        Filter copiedFilter = filter.copy();
        copiedFilter.prepend(selectedSequencesFilterBlock);
        return copiedFilter;
    }

}
