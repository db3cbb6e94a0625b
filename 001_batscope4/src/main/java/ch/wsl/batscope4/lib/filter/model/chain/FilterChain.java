/*
 * Models one filter as a path of foreign-key hops between entities, ending in at most one property
 * test, plus a condition (operator, value, negation). It renders the filter either as a nested SQL
 * IN-subquery predicate or as a row of JavaFX labels. Callers build it with the addToChain
 * overloads, key options first and the property option last, then set the condition. getSql and
 * getFullNameLabelHBox both work on a clone that, when needed, gets one connector hop prepended so
 * the path starts at the requested entity; the receiver itself is not changed by them.
 */
package ch.wsl.batscope4.lib.filter.model.chain;

import ch.wsl.batscope4.lib.filter.model.FilterUtils;
import ch.wsl.batscope4.main.filter.common.model.Entity;
import ch.wsl.batscope4.main.filter.common.model.chain.Operator;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class FilterChain implements Cloneable {

    /**
     * Fixed connector hops used only for rebasing; each links a start entity (local) to the
     * chain's first entity (remote) through the named key column, which the SQL reads on both
     * tables.
     */
    private static final KeyFilterOption CALL_TO_SEQUENCE = new KeyFilterOption("Sequences", Entity.CALL, Entity.SEQUENCE, "sequences_id");
    private static final KeyFilterOption SEQUENCE_TO_CALL = new KeyFilterOption("Calls", Entity.SEQUENCE, Entity.CALL, "sequences_id");

    private static final KeyFilterOption SEQUENCE_TO_COLLECTION = new KeyFilterOption("Collections", Entity.SEQUENCE, Entity.COLLECTION, "collections_id");
    private static final KeyFilterOption CALL_TO_COLLECTION = new KeyFilterOption("Collections", Entity.CALL, Entity.COLLECTION, "collections_id");
    private static final KeyFilterOption COLLECTION_TO_SEQUENCE = new KeyFilterOption("Sequences", Entity.COLLECTION, Entity.SEQUENCE, "collections_id");
    private static final KeyFilterOption COLLECTION_TO_CALL = new KeyFilterOption("Calls", Entity.COLLECTION, Entity.CALL, "collections_id");

    /**
     * The single property test that closes the path; null until set, and once set no further key
     * hops may be added.
     */
    private PropertyFilterOption tail;
    /**
     * Key hops in order; addToChain keeps each hop's remote entity equal to the next hop's local
     * entity.
     */
    private List<KeyFilterOption> chain = new ArrayList<>();
    private Operator operator;
    private Object value;
    private String name;
    /**
     * When true the SQL gets NOT before the outermost IN, or before the bare comparison if there
     * are no key hops.
     */
    private boolean notValue;
    /**
     * Set by the constructor or fix(); no method here resets it to false.
     */
    private boolean isFixed;

    public FilterChain() {
        this(false);
    }

    public FilterChain(final boolean isFixed) {
        this.isFixed = isFixed;
    }

    /**
     * Copies into a new list so hops can be prepended to the clone without touching this chain;
     * the option objects and the value are shared, not copied.
     */
    public FilterChain clone() {
        FilterChain clone = new FilterChain();

        clone.name = name;
        clone.chain = new ArrayList<>();
        clone.chain.addAll(chain);
        clone.tail = tail;
        clone.operator = operator;
        clone.value = value;
        clone.notValue = notValue;
        clone.isFixed = isFixed;

        return clone;
    }

    public boolean isFixed() {
        return isFixed;
    }

    public boolean isEmpty() {
        return chain.isEmpty() && tail == null;
    }

    /**
     * Prefers the tail; with no tail it returns the last key hop, and on a fully empty chain the
     * list access throws IndexOutOfBoundsException.
     */
    public FilterOption getLastOption() {
        if (tail == null) {
            return chain.get(chain.size() - 1);
        } else {
            return tail;
        }
    }

    public FilterOption getFirstOption() {
        if (! chain.isEmpty()) {
            return chain.get(0);
        } else if (tail != null) {
            return tail;
        } else {
            throw new IllegalStateException("Tried to access first element on an empty chain");
        }
    }

    /**
     * Read-only view over the live list, so later additions show through it.
     */
    public List<KeyFilterOption> getKeyFilterOptions() {
        return Collections.unmodifiableList(chain);
    }

    /**
     * Rejects the hop if a tail is already set or if it does not continue from the previous hop;
     * e.g. after a CALL-to-SEQUENCE hop only a hop whose local entity is SEQUENCE is accepted.
     * Entities are compared with ==.
     */
    public void addToChain(@Nonnull final KeyFilterOption option) {
        if (tail == null) {
            if (! chain.isEmpty()) {
                final KeyFilterOption lastOption = chain.get(chain.size() -1);
                if (! (lastOption.getRemoteEntity() == option.getLocalEntity())) {
                    throw new IllegalStateException("Did not set KeyFilterOption to chain. The last remote and current local entity do not match!");
                }
            }
            chain.add(option);
        } else {
            throw new IllegalStateException("Did not set KeyFilterOption to chain as tail is already present!");
        }
    }

    public void addToChain(@Nonnull final PropertyFilterOption option) {
        if (tail == null) {
            tail = option;
        } else {
            throw new IllegalStateException("Did not set tail as it is already present. (Chain can only have one PropertyFilterOption)");
        }
    }

    /**
     * Appends the other chain's hops, tail, operator and value without the continuity check of the
     * single-hop overload; name, notValue and isFixed stay this chain's own. If this chain already
     * has a tail the call does nothing.
     */
    public void addToChain(@Nonnull final FilterChain chainToAppend) {
        if (tail == null) {
            this.chain.addAll(chainToAppend.chain);
            this.tail = chainToAppend.tail;
            this.operator = chainToAppend.operator;
            this.value = chainToAppend.value;
        }
    }

    /**
     * A null value leaves hasCondition() false even with an operator set.
     */
    public void setCondition(@Nonnull final Operator operator,
                             @Nullable final Object value,
                             final boolean notValue) {
        this.operator = operator;
        this.value = value;
        this.notValue = notValue;
    }

    public Entity getSqlEntity() {
        return FilterUtils.determineSqlEntity(tail, chain);
    }

    /**
     * Recursive: each position emits "local.fk [NOT] IN (SELECT remote.fk FROM remote WHERE ",
     * recurses, then closes the bracket, so N hops give N nested subqueries. For one
     * CALL-to-SEQUENCE hop on sequences_id the result has the form callTable.sequences_id IN
     * (SELECT seqTable.sequences_id FROM seqTable WHERE column op value).
     */
    private StringBuilder addSqlFilter(@Nonnull final StringBuilder builder,
                                       final int position) {
        if (chain.size() > position) {
            final KeyFilterOption option = chain.get(position);

            builder.append(option.getLocalEntity().getSqlTableName())
                    .append(".")
                    .append(option.getSqlForeignKey());
            // NOT goes only on the outermost hop, negating the whole path rather than an inner
            // subquery.
            if (position == 0 && notValue) {
                builder.append(" NOT");
            }

            builder.append(" IN ")
                    .append("(SELECT ")
                    .append(option.getRemoteEntity().getSqlTableName()).append(".").append(option.getSqlForeignKey())
                    .append(" FROM ").append(option.getRemoteEntity().getSqlTableName())
                    .append(" WHERE ");

            addSqlFilter(builder, position + 1);

            builder.append(")");
            return builder;
        } else {
            // Reached at position 0 only when there are no hops, so the NOT prefixes the bare
            // comparison.
            if (position == 0 && notValue) {
                builder.append(" NOT ");
            }

            // Without a tail nothing more is written and the builder is returned as it stands.
            if (tail == null) {
                return builder;
            }

            String sqlOperator = operator.getSqlOperator();

            // A pattern that Java cannot compile falls back to the equality operator, so the value
            // is compared literally; the value is cast to String here, so a REGEX condition needs
            // a String value.
            if (operator == Operator.REGEX) {
                try {
                    Pattern.compile((String) value);
                } catch (final PatternSyntaxException e) {
                    sqlOperator = Operator.EQUAL.getSqlOperator();
                }
            }

            builder.append(String.format("%s %s %s",
                    FilterUtils.constructSqlColumn(tail, chain),
                    sqlOperator,
                    FilterUtils.constructSqlValue(tail, value)));
            return builder;
        }
    }

    /**
     * Picks the connector whose local entity is the start entity and whose remote entity is the
     * chain's first local entity; e.g. start COLLECTION with a chain beginning at SEQUENCE yields
     * COLLECTION_TO_SEQUENCE. Any other pair throws.
     */
    private static KeyFilterOption getReBaseFilterOption(@Nonnull FilterChain filterChain,
                                                         @Nonnull final Entity startEntity) {
        if (startEntity == Entity.SEQUENCE && filterChain.getFirstOption().getLocalEntity() == Entity.CALL) {
            return SEQUENCE_TO_CALL;
        } else if (startEntity == Entity.CALL && filterChain.getFirstOption().getLocalEntity() == Entity.SEQUENCE) {
            return CALL_TO_SEQUENCE;
        } else if (startEntity == Entity.COLLECTION && filterChain.getFirstOption().getLocalEntity() == Entity.CALL) {
            return COLLECTION_TO_CALL;
        } else if (startEntity == Entity.CALL && filterChain.getFirstOption().getLocalEntity() == Entity.COLLECTION) {
            return CALL_TO_COLLECTION;
        } else if (startEntity == Entity.COLLECTION && filterChain.getFirstOption().getLocalEntity() == Entity.SEQUENCE) {
            return COLLECTION_TO_SEQUENCE;
        } else if (startEntity == Entity.SEQUENCE && filterChain.getFirstOption().getLocalEntity() == Entity.COLLECTION) {
            return SEQUENCE_TO_COLLECTION;
        } else {
            throw new IllegalArgumentException("Could not find a strategy to rebase filters.");
        }
    }

    /**
     * Adds at most one hop, so the start entity must be one hop from the chain's first entity. An
     * empty chain, or one already starting at the entity, comes back as an unchanged clone.
     */
    private static FilterChain prependedForEntity(
            @Nonnull FilterChain orignalChain,
            @Nonnull final Entity entity
    ) {
        final FilterChain filterChain = orignalChain.clone();

        if (filterChain.isEmpty() || entity == filterChain.getFirstOption().getLocalEntity()) {
            return filterChain;
        } else {
            // Rebase the chain so that it starts at the requested entity

            KeyFilterOption option = getReBaseFilterOption(filterChain, entity);

            // The connector must land on the first hop's local entity, or on the tail's entity
            // when there are no hops.
            if ((! filterChain.chain.isEmpty() && option.getRemoteEntity() == filterChain.chain.get(0).getLocalEntity()) ||
                    filterChain.hasTail() && filterChain.tail.getLocalEntity() == option.getRemoteEntity()) {
                filterChain.chain.add(0, option);
                return filterChain;
            } else {
                throw new IllegalStateException("The supplied Keyfilter for rebasing does not match the first existing chain block");
            }
        }
    }

    /**
     * Only the clone gets the connector; this chain stays as it was.
     */
    public String getSql(@Nonnull final Entity startingEntity) {
        final FilterChain prependedChain = prependedForEntity(this, startingEntity);
        final StringBuilder result = new StringBuilder();
        prependedChain.addSqlFilter(result, 0);
        return result.toString();
    }

    public String getName() {
        return name;
    }

    public void setName(@Nonnull final String name) {
        this.name = name;
    }

    /**
     * Builds one label per distinct name in path order, each followed by an arrow icon. The
     * LinkedHashSet drops repeated names, so the visible row can be shorter than the path.
     */
    public HBox getFullNameLabelHBox(Entity entity) {
        FilterChain entityPrependedChain = FilterChain.prependedForEntity(this, entity);
        final HBox filterOptionLabels = new HBox();
        filterOptionLabels.setSpacing(4);
        filterOptionLabels.setAlignment(Pos.CENTER_LEFT);

        ObservableList<Node> children = filterOptionLabels.getChildren();
        children.clear();

        Collection<String> names = new LinkedHashSet<>();
        for (KeyFilterOption option : entityPrependedChain.chain) {
            names.add(option.getName());
        }

        if (entityPrependedChain.hasTail()) {
            names.add(entityPrependedChain.tail.getName());
        }

        names.stream()
                .map(Label::new)
                .forEach(
                label -> {
                    children.add(label);
                    Label icon = new Label();
                    icon.setGraphic(new FontAwesomeIconView(FontAwesomeIcon.LONG_ARROW_RIGHT));
                    children.add(icon);
                });

        // The trailing arrow is removed only when a tail ends the path; a chain of hops alone
        // keeps it.
        if (entityPrependedChain.hasTail()) {
            children.remove(children.size() - 1);
        }
        return filterOptionLabels;
    }

    public boolean hasTail() {
        return tail != null;
    }

    /**
     * Needs both operator and value; notValue alone does not make a condition.
     */
    public boolean hasCondition() {
        return operator != null && value != null;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(final Operator operator) {
        this.operator = operator;
    }

    public Object getValue() {
        return value;
    }

    public boolean isNotValue() {
        return notValue;
    }

    public void fix() {
        isFixed = true;
    }

    public boolean hasValue() {
        return value != null;
    }

    public boolean hasOperator() {
        return operator != null;
    }

    public PropertyFilterOption getTail() {
        return tail;
    }
}
