/*
 * Builds filter blocks that keep only rows whose boolean "selected" property is true, for calls or
 * for sequences. Both package-level factory methods go through one private builder and differ only
 * in the entity they pass in.
 */
package ch.wsl.batscope4.menu.shared.menuitems.export.wizard.entities;

import ch.wsl.batscope4.lib.filter.model.block.FilterBlock;
import ch.wsl.batscope4.lib.filter.model.chain.FilterChain;
import ch.wsl.batscope4.lib.filter.model.chain.PropertyFilterOption;
import ch.wsl.batscope4.main.filter.common.model.Entity;
import ch.wsl.batscope4.main.filter.common.model.chain.Operator;
import ch.wsl.batscope4.main.filter.common.model.chain.PropertyFilterType;

import javax.annotation.Nonnull;

final class SelectableEntityFilterBlockFactory {

    private SelectableEntityFilterBlockFactory() {
    }

    static FilterBlock createSelectedCallsFilterBlock() {
        return createSelectedEntityFilterBlock(Entity.CALL);
    }

    /**
     * Makes a one-link chain on the fixed boolean "selected" property of the given entity and sets
     * its condition to equal true. It then wraps the chain in a block that callers prepend to a
     * view filter.
     */
    private static FilterBlock createSelectedEntityFilterBlock(@Nonnull final Entity entity) {
        FilterChain chain = new FilterChain();
        PropertyFilterOption tmp = PropertyFilterOption.newFixedPropertyFilterOption("Selected", entity,
                PropertyFilterType.BOOLEAN, "selected");
        chain.addToChain(tmp);
        chain.setCondition(Operator.EQUAL, true, false);
        return new FilterBlock(chain, true);
    }

    static FilterBlock createSelectedSequencesFilterBlock() {
        return createSelectedEntityFilterBlock(Entity.SEQUENCE);
    }

}
