/*
 * Builds one SQL statement from a list of filter blocks. The statement either selects ids from one
 * entity's table or counts its rows. The blocks are joined with AND, followed by a required
 * condition that ties rows to the active species set's taxonomy version, and then an optional
 * ORDER BY. Blocks and order columns live in mutable lists that this filter owns. add, prepend,
 * remove and rebase change them in place, while copy duplicates the blocks. hashCode, hash and
 * hashNoOrder are all taken from the generated SQL text, so the active species set at call time
 * affects them too.
 */
package ch.wsl.batscope4.lib.filter.model;

import ch.wsl.batscope4.lib.filter.model.block.FilterBlock;
import ch.wsl.batscope4.lib.filter.model.chain.FilterChain;
import ch.wsl.batscope4.main.filter.common.model.Entity;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Filter {
    private static final Logger logger = LoggerFactory.getLogger(Filter.class);
    private final List<FilterBlock> filterBlocks = new ArrayList<>();
    /**
     * Rendered only into non-count queries. rebase empties this list.
     */
    private final List<FilterOrder> orderColumns = new ArrayList<>();
    private final SpeciesSetRepository speciesSetRepository;
    /**
     * Not final because rebase replaces it. It decides the selected id column, the FROM table and
     * the table prefix of the species-set condition.
     */
    private Entity entity;

    public Filter(@Nonnull final Entity entity, @Nonnull final FilterBlock filterBlock, @Nonnull final SpeciesSetRepository speciesSetRepository) {
        this(entity, Collections.singletonList(filterBlock), speciesSetRepository);
    }

    /**
     * Copies the collection into this filter's own list, so later changes to the argument do not
     * reach this filter.
     */
    public Filter(@Nonnull final Entity entity, @Nonnull final Collection<FilterBlock> filterBlocks, @Nonnull final SpeciesSetRepository speciesSetRepository) {
        this.speciesSetRepository = speciesSetRepository;
        this.filterBlocks.addAll(filterBlocks);
        this.entity = entity;
    }

    public void setOrderColumns(List<FilterOrder> orderColumns) {
        this.orderColumns.clear();
        this.orderColumns.addAll(orderColumns);
    }

    public List<FilterBlock> getFilterBlocks() {
        return Collections.unmodifiableList(filterBlocks);
    }

    /**
     * Switches f to this filter's entity when the two differ, which clears f's order columns as a
     * side effect. Then appends f's blocks after the existing ones. This filter keeps its own
     * order columns. If this entity is null, f is left untouched.
     */
    public void add(@Nonnull final Filter f) {
        if (this.entity != f.entity && this.entity != null) {
            f.rebase(this.entity);
        }
        this.filterBlocks.addAll(f.filterBlocks);
    }

    /**
     * Also drops every order column.
     */
    public void rebase(@Nonnull final Entity entityToRebase) {
        this.entity = entityToRebase;
        this.setOrderColumns(Collections.emptyList());
    }

    public void prepend(@Nonnull final FilterBlock filterBlock) {
        this.filterBlocks.add(0, filterBlock);
    }

    public void remove(final int index) {
        this.filterBlocks.remove(index);
    }

    public Entity getEntity() {
        return entity;
    }

    /**
     * Recomputed from the current blocks and species set on every call, so the value changes
     * whenever those change. The SQL is logged at debug level each time.
     */
    @Override
    public int hashCode() {
        var sql = getSqlQuery(false);

        logger.debug("Filter SQL used to generated hash code: " + sql);

        return sql.hashCode();
    }

    public String hash() {
        return DigestUtils.sha1Hex(getSqlQuery(false));
    }

    /**
     * Hashes the count query, which has neither an ORDER BY nor a selected id column. Filters that
     * differ only in order columns therefore share this hash.
     */
    public String hashNoOrder() {
        return DigestUtils.sha1Hex(getSqlQuery(true));
    }

    /**
     * Example: a SEQUENCE filter with one block, countOnly=true, gives "SELECT COUNT(*) FROM T
     * WHERE ((chain sql)) AND T.species_set_taxonomy_version = ('v')::ltree ;". The empty fourth
     * part leaves a space before the semicolon.
     */
    public String getSqlQuery(final boolean countOnly) {
        return String.format("%s %s %s %s;",
                getSqlSelectClause(countOnly),
                getSqlFromClause(),
                getSqlWhereClause(),
                countOnly ? "" : getSqlOrderClause());
    }

    private String getSqlSelectClause(final boolean countOnly) {
        if (countOnly) {
            return "SELECT COUNT(*)";
        }
        // Only SEQUENCE and CALL can be selected. Any other entity throws
        // IllegalArgumentException, but only when a full query is built, because count queries
        // return earlier.
        return switch (this.entity) {
            case SEQUENCE -> String.format("SELECT %s.sequences_id", Entity.SEQUENCE.getSqlTableName());
            case CALL -> String.format("SELECT %s.calls_id", Entity.CALL.getSqlTableName());
            default -> throw new IllegalArgumentException("Unknown entity: " + this.entity);
        };
    }

    /**
     * Gathers the distinct entities referenced by all chains in all blocks, and reports CATEGORY
     * chains as SEQUENCE_CATEGORY.
     */
    private Set<Entity> getFilterEntities() {
        return this.filterBlocks.stream()
                .flatMap(fb -> fb.getFilterChainList().stream())
                .map(FilterChain::getSqlEntity)
                .map(e -> e == Entity.CATEGORY ? Entity.SEQUENCE_CATEGORY : e)
                .collect(Collectors.toSet());
    }

    private String getSqlFromClause() {
        return "FROM " + this.entity.getSqlTableName();
    }

    private String getSqlWhereClause() {
        return String.format("WHERE %s", getSqlWhereClauseCondition());
    }


    /**
     * Each block is rendered against this filter's entity, and the results are joined with AND
     * inside one pair of parentheses. For example, blocks A and B give "(A AND B) AND <species
     * condition>". With no blocks the condition is "True", so the species-set restriction still
     * applies.
     */
    private String getSqlWhereClauseCondition() {
        String condition;
        if (isEmpty()) {
            condition = "True";
        } else {
            condition = this.filterBlocks.stream()
                    .map(fb -> fb.getSql(this.entity))
                    .collect(Collectors.joining(" AND ", "(", ")"));
        }

        return String.format("%s AND %s", condition, getSqlSpeciesSetCondition());
    }

    public boolean isEmpty() {
        return this.filterBlocks.isEmpty();
    }

    /**
     * Reads the active species set at call time. Its formatted identifier version is quoted, cast
     * to ltree and compared with the entity table's column.
     */
    private String getSqlSpeciesSetCondition() {
        var speciesSetTaxonomyVersion = speciesSetRepository.activeSpeciesSetProperty().get().formatIdentifierVersion();
        return String.format("%s.species_set_taxonomy_version = ('%s')::ltree",
                this.entity.getSqlTableName(), speciesSetTaxonomyVersion);
    }

    /**
     * Columns keep the order in which they were set. For example, [("a",true),("b",false)] gives
     * "ORDER BY a ASC, b DESC".
     */
    private String getSqlOrderClause() {
        if (this.orderColumns.isEmpty()) {
            return "";
        }

        return this.orderColumns.stream().map(FilterOrder::getOrderString).collect(Collectors.joining(", ", "ORDER BY ", ""));
    }

    /**
     * True only when there is exactly one block and that block is fixed.
     */
    public boolean hasFixedBlockOnly() {
        return this.filterBlocks.size() == 1 && this.filterBlocks.get(0).isFixed();
    }

    /**
     * Each block is copied through FilterBlock.copy, and the order columns go into the new
     * filter's own list. The repository is shared with the original.
     */
    public Filter copy() {
        var tmp = this.filterBlocks.stream()
                .map(FilterBlock::copy)
                .collect(Collectors.toList());
        final var newFilter = new Filter(this.entity, tmp, this.speciesSetRepository);
        newFilter.setOrderColumns(this.orderColumns);
        return newFilter;
    }
}
