/*
 * Supplies the call option of the export wizard: it counts, and lists the ids of, the calls that
 * are marked selected and also match the calls view's current filter. Both queries build their
 * filter the same way, so the count shown and the ids exported follow the same conditions.
 */
package ch.wsl.batscope4.menu.shared.menuitems.export.wizard.entities;

import ch.wsl.batscope4.api.exportimport.exporter.ExportEntity;
import ch.wsl.batscope4.callsview.CallsViewController;
import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.filter.model.block.FilterBlock;

import java.util.List;

import javax.annotation.Nonnull;

public final class SelectableCallEntity extends SelectableExportEntity {

    /**
     * Built once per class and prepended to every filter this class creates, so all instances
     * share this one block.
     */
    private static final FilterBlock selectedCallsFilterBlock = SelectableEntityFilterBlockFactory
            .createSelectedCallsFilterBlock();
    private final CallDao callDao;
    private final CallsViewController callsViewController;

    public SelectableCallEntity(@Nonnull final CallDao callDao,
                                @Nonnull final CallsViewController callsViewController) {
        super(ExportEntity.CALL);
        this.callDao = callDao;
        this.callsViewController = callsViewController;
    }

    @Override
    public String formatCounter(final long counter) {
        // Only exactly 1 takes the singular: 1 gives "1 call selected", while 0 or 7 give "0 calls
        // selected" and "7 calls selected".
        if (counter == 1) {
            return String.format("%d call selected", 1);
        } else {
            return String.format("%d calls selected", counter);
        }
    }

    @Override
    public long getNumberOfSelectedEntities() {
        Filter copiedFilter = newSelectedCallsFilter();
        return callDao.countCalls(copiedFilter).count;
    }

    @Override
    public List<Long> collectIdsToExport() {
        return callDao.getCallIds(newSelectedCallsFilter());
    }

    // Copy of the current view filter, restricted to the selected calls.
    private Filter newSelectedCallsFilter() {
        Filter filter = callsViewController.getCurrentFilter();
        Filter copiedFilter = filter.copy();
        copiedFilter.prepend(selectedCallsFilterBlock);
        return copiedFilter;
    }

}
