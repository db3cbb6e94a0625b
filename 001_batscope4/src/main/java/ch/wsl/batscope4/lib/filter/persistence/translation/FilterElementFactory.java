/*
 * Turns an in-memory Filter into the JAXB element tree used to persist it, the reverse of what
 * FilterFactory does. newFilterElement walks the filter's blocks, then each block's chains, then
 * each chain's key and property options. It builds one element per model object and appends it to
 * the list returned by the parent element's getter. Fixed blocks are dropped at the top level, so
 * only non-fixed blocks are written. Each chain's condition value becomes a string chosen by the
 * type of the chain's tail property option, and the reading side parses it back with the same
 * type.
 */
package ch.wsl.batscope4.lib.filter.persistence.translation;

import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.filter.model.block.FilterBlock;
import ch.wsl.batscope4.lib.filter.model.chain.FilterChain;
import ch.wsl.batscope4.lib.filter.model.chain.KeyFilterOption;
import ch.wsl.batscope4.lib.filter.model.chain.PropertyFilterOption;
import ch.wsl.batscope4.main.filter.common.model.chain.PropertyFilterType;
import ch.wsl.batscope4.main.filter.persistence.jaxb.model.FilterBlockElement;
import ch.wsl.batscope4.main.filter.persistence.jaxb.model.FilterChainElement;
import ch.wsl.batscope4.main.filter.persistence.jaxb.model.FilterElement;
import ch.wsl.batscope4.main.filter.persistence.jaxb.model.KeyFilterOptionElement;
import ch.wsl.batscope4.main.filter.persistence.jaxb.model.PropertyFilterOptionElement;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.sequencesview.detail.map.community.Community;
import ch.wsl.batscope4.sequencesview.detail.map.province.ProvinceRepositoryFacade;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.Category;
import ch.wsl.batscope4.util.formats.BatScopeDateTimeFormatterFactory;

import java.time.chrono.ChronoLocalDate;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Stateless holder of static conversion methods; the private constructor stops instances from
 * being created.
 */
public final class FilterElementFactory {

    private FilterElementFactory() {

    }

    public static FilterElement newFilterElement(
            @Nonnull final Filter filter) {
        FilterElement filterElement = new FilterElement();
        filterElement.setFilterEntity(filter.getEntity());
        // Converted blocks are added straight to the list returned by the getter, the usual JAXB
        // pattern for repeated elements, instead of being passed to a setter.
        final List<FilterBlockElement> filterBlockElementList = filterElement.getFilterBlockElement();

        filter.getFilterBlocks().stream()
                .filter(filterBlock -> !filterBlock.isFixed())
                .map(FilterElementFactory::toFilterBlockElement)
                .forEach(filterBlockElementList::add);

        return filterElement;
    }

    private static FilterBlockElement toFilterBlockElement(@Nonnull final FilterBlock filterBlock) {
        FilterBlockElement filterBlockElement = new FilterBlockElement();
        // Because newFilterElement filters fixed blocks out, this flag is false for every block
        // reached through it.
        filterBlockElement.setFixed(filterBlock.isFixed());
        final List<FilterChainElement> filterChainElementList = filterBlockElement.getFilterChainElement();
        filterBlock
                .getFilterChainList()
                .stream()
                .map(FilterElementFactory::toFilterChainElement)
                .forEach(filterChainElementList::add);
        return filterBlockElement;
    }

    private static FilterChainElement toFilterChainElement(@Nonnull final FilterChain filterChain) {
        FilterChainElement filterChainElement = new FilterChainElement();
        filterChainElement.setFixed(filterChain.isFixed());

        // The tail is the chain's property option; its type decides below how the chain's value is
        // serialized.
        final PropertyFilterOption propertyFilterOption = filterChain.getTail();

        final PropertyFilterOptionElement propertyFilterOptionElement =
                toPropertyFilterOptionElement(propertyFilterOption);
        filterChainElement.setPropertyFilterOptionElement(propertyFilterOptionElement);

        // Key options are written in the order getKeyFilterOptions returns them; FilterFactory
        // re-adds them in the same list order, before the property option.
        final List<KeyFilterOptionElement> keyFilterOptionElementList = filterChainElement.getKeyFilterOptionElement();
        filterChain
                .getKeyFilterOptions()
                .stream()
                .map(FilterElementFactory::toKeyFilterOptionElement)
                .forEach(keyFilterOptionElementList::add);

        filterChainElement.setOperator(filterChain.getOperator());
        filterChainElement.setNegation(filterChain.isNotValue());
        // For an INTEGER tail with value 42 this stores "42". The value must already have the Java
        // type the switch casts to, or the cast throws ClassCastException.
        filterChainElement.setValue(toSerializedValue(filterChain.getValue(), filterChain.getTail().getType()));
        return filterChainElement;
    }

    /**
     * Reduces a typed filter value to the string that FilterFactory.fromSerializedValue parses
     * back for the same type. Domain objects are stored by a key their repositories can resolve: a
     * taxon by its ordpath, a category by its name, a community by its integer id and a province
     * by its name.
     */
    private static String toSerializedValue(
            @Nonnull final Object value,
            @Nonnull final PropertyFilterType type) {

        switch (type) {
            case LONG:
                return Long.toString((Long) value);
            case STRING:
                return value.toString();
            case INTEGER:
            case BITMASK:
                return Integer.toString((Integer) value);
            case DOUBLE:
                return Double.toString((Double) value);
            case BOOLEAN:
                return Boolean.toString((Boolean) value);
            case DATE:
                // Dates are written with the formatter from new_yyyy_MM_dd_Formatter, the same one
                // FilterFactory uses to parse them on load.
                return ((ChronoLocalDate) value).format(BatScopeDateTimeFormatterFactory.new_yyyy_MM_dd_Formatter());
            case TAXON:
                Taxon taxon = (Taxon) value;
                return taxon.getOrdpath();
            case CATEGORY:
                Category category = (Category) value;
                return category.nameProperty().get();
            case COMMUNITY:
                Community community = (Community) value;
                return Integer.toString(community.getId());
            case PROVINCE:
                ProvinceRepositoryFacade.Province province = (ProvinceRepositoryFacade.Province) value;
                return province.getName();
            case BYTEA:
            case CUSTOM:
                // BYTEA and CUSTOM values fall back to toString(), and on load they come back as
                // that raw string, not as the original object.
                return value.toString();
            default:
                // Reached only for a type constant not handled by the cases above.
                throw new IllegalArgumentException("Unknown PropertyFilterType: " + type);
        }
    }

    /**
     * Copies six option fields one to one; the type stored here is what FilterFactory later uses
     * to parse the chain's value.
     */
    private static PropertyFilterOptionElement toPropertyFilterOptionElement(@Nonnull final PropertyFilterOption option) {
        PropertyFilterOptionElement propertyFilterOptionElement = new PropertyFilterOptionElement();
        propertyFilterOptionElement.setFixed(option.isFixed());
        propertyFilterOptionElement.setPropertyFilterType(option.getType());
        propertyFilterOptionElement.setSqlName(option.getSqlName());
        propertyFilterOptionElement.setLocalEntity(option.getLocalEntity());
        propertyFilterOptionElement.setName(option.getName());
        propertyFilterOptionElement.setSqlFunction(option.getSqlFunction());
        return propertyFilterOptionElement;
    }


    private static KeyFilterOptionElement toKeyFilterOptionElement(@Nonnull final KeyFilterOption keyFilterOption) {
        KeyFilterOptionElement keyFilterOptionElement = new KeyFilterOptionElement();
        keyFilterOptionElement.setName(keyFilterOption.getName());
        // The model's SQL foreign key is stored in the element's sqlJointKey field, which
        // FilterFactory passes back as the key argument of the constructor.
        keyFilterOptionElement.setSqlJointKey(keyFilterOption.getSqlForeignKey());
        keyFilterOptionElement.setLocalEntity(keyFilterOption.getLocalEntity());
        keyFilterOptionElement.setRemoteEntity(keyFilterOption.getRemoteEntity());
        // The prefix is written only when present, so otherwise the element field stays unset; on
        // load a blank prefix selects the constructor without one.
        if (keyFilterOption.hasSqlPrefix()) {
            keyFilterOptionElement.setSqlPrefix(keyFilterOption.getSqlPrefix());
        }
        return keyFilterOptionElement;
    }

}
