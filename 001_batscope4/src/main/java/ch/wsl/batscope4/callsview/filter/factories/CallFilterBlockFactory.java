/*
 * Builds single-condition filter blocks for calls. Each static method creates a new FilterChain,
 * adds one property option that names a column of the given entity, sets one condition against the
 * supplied value, and wraps the chain in a FilterBlock. The class keeps no state and cannot be
 * instantiated, so its methods can be called from anywhere without setup.
 */
package ch.wsl.batscope4.callsview.filter.factories;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.lib.filter.model.block.FilterBlock;
import ch.wsl.batscope4.lib.filter.model.chain.FilterChain;
import ch.wsl.batscope4.lib.filter.model.chain.PropertyFilterOption;
import ch.wsl.batscope4.main.filter.common.model.Entity;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import javax.annotation.Nonnull;

import static ch.wsl.batscope4.lib.filter.model.chain.PropertyFilterOption.newPropertyFilterOption;
import static ch.wsl.batscope4.main.filter.common.model.chain.Operator.EQUAL;
import static ch.wsl.batscope4.main.filter.common.model.chain.Operator.LTREE;
import static ch.wsl.batscope4.main.filter.common.model.chain.PropertyFilterType.BOOLEAN;
import static ch.wsl.batscope4.main.filter.common.model.chain.PropertyFilterType.LONG;
import static ch.wsl.batscope4.main.filter.common.model.chain.PropertyFilterType.TAXON;

public final class CallFilterBlockFactory {

    /**
     * Private so the class is only used through its static methods.
     */
    private CallFilterBlockFactory() {
    }

    public static FilterBlock createSequenceIdFilterBlock(@Nonnull final Sequence sequence, @Nonnull final Entity entity) {
        final FilterChain chain = new FilterChain();
        // The option pairs the display label "ID" with the "sequences_id" column of the passed
        // entity, typed as LONG so that it matches the long id compared on the next line.
        chain.addToChain(newPropertyFilterOption("ID", entity, LONG, "sequences_id"));
        chain.setCondition(EQUAL, sequence.getId(), false);

        return new FilterBlock(chain);
    }

    public static FilterBlock createCallIdFilterBlock(@Nonnull final Call call, @Nonnull final Entity entity) {
        final FilterChain chain = new FilterChain();
        // Same shape as the sequence filter, but bound to the "calls_id" column and compared with
        // the call's own id.
        chain.addToChain(newPropertyFilterOption("ID", entity, LONG, "calls_id"));
        chain.setCondition(EQUAL, call.getId(), false);

        return new FilterBlock(chain);
    }

    public static FilterBlock createSelectedFilterBlock(@Nonnull final boolean selected, @Nonnull final Entity entity) {
        final FilterChain chain = new FilterChain();
        // BOOLEAN-typed option on the "selected" column, so the EQUAL condition below keeps only
        // rows whose flag matches the argument.
        chain.addToChain(newPropertyFilterOption("Selected", entity, BOOLEAN, "selected"));
        chain.setCondition(EQUAL, selected, false);

        return new FilterBlock(chain);
    }

    public static FilterBlock createStatusFilterBlock(@Nonnull final boolean status, @Nonnull final Entity entity) {
        final FilterChain chain = new FilterChain();
        // Works like the selected filter but tests the "status" column.
        chain.addToChain(newPropertyFilterOption("Status", entity, BOOLEAN, "status"));
        chain.setCondition(EQUAL, status, false);

        return new FilterBlock(chain);
    }

    public static FilterBlock createTaxonOrdPathFilterBlock(@Nonnull final Taxon taxon, @Nonnull final Entity entity) {
        final FilterChain chain = new FilterChain();
        final PropertyFilterOption propertyFilterOption = newPropertyFilterOption("Most Likely Species", entity, TAXON, "most_likely_species");
        chain.addToChain(propertyFilterOption);
        // Uses the LTREE operator with the Taxon object rather than EQUAL with an id, so the
        // condition on "most_likely_species" is evaluated by the tree operator instead of by plain
        // equality.
        chain.setCondition(LTREE, taxon, false);
        return new FilterBlock(chain);
    }

}
