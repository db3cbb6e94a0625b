/*
 * Groups filter chains whose conditions are joined with OR into one parenthesised condition, which
 * Filter then joins with its other blocks using AND. The fixed flag is only stored and reported.
 */
package ch.wsl.batscope4.lib.filter.model.block;

import ch.wsl.batscope4.lib.filter.model.chain.FilterChain;
import ch.wsl.batscope4.main.filter.common.model.Entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

public final class FilterBlock {
    private final List<FilterChain> filterChainList = new ArrayList<>();
    private final boolean isFixed;

    public FilterBlock(@Nonnull final FilterChain filterChain) {
        this(filterChain, false);
    }

    public FilterBlock(@Nonnull final FilterChain filterChain, final boolean isFixed) {
        this.filterChainList.add(filterChain);
        this.isFixed = isFixed;
    }

    public FilterBlock(@Nonnull final Collection<FilterChain> filterChainList, final boolean isFixed) {
        this.filterChainList.addAll(filterChainList);
        this.isFixed = isFixed;
    }

    public boolean isFixed() {
        return isFixed;
    }

    /**
     * Chains that lack a tail, a value or an operator are skipped, so incomplete chains add no
     * SQL. If none remain the block renders as "True". Otherwise, for example, chains A and B give
     * "(A OR B)".
     */
    public String getSql(@Nonnull final Entity entity) {
        final List<String> sqlList = filterChainList.stream()
                .filter(filterChain -> filterChain.hasTail() && filterChain.hasValue() && filterChain.hasOperator())
                .map(filterChain -> filterChain.getSql(entity))
                .collect(Collectors.toList());
        return sqlList.isEmpty() ? "True" : "(" + String.join(" OR ", sqlList) + ")";
    }

    public List<FilterChain> getFilterChainList() {
        return Collections.unmodifiableList(filterChainList);
    }

    /**
     * Clones each chain, so editing the copy leaves this block unchanged. The fixed flag is kept.
     */
    public FilterBlock copy() {
        final var tmp = this.filterChainList.stream().map(FilterChain::clone).collect(Collectors.toList());
        return new FilterBlock(tmp, this.isFixed);
    }
}
