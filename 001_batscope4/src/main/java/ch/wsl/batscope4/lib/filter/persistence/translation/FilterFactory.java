/*
 * Rebuilds an in-memory Filter from its persisted JAXB element tree, the reverse of
 * FilterElementFactory. toFilter maps each block element to a FilterBlock, each chain element to a
 * FilterChain, and each option element to a key or property option, keeping the order of the
 * element lists. Plain condition values are parsed from strings by the type of the chain's
 * property option. Taxon, category, community and province values are looked up through the
 * repositories given to the constructor. Those repositories are the factory's only state, so one
 * instance can convert many elements.
 */
package ch.wsl.batscope4.lib.filter.persistence.translation;

import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.filter.model.block.FilterBlock;
import ch.wsl.batscope4.lib.filter.model.chain.FilterChain;
import ch.wsl.batscope4.lib.filter.model.chain.KeyFilterOption;
import ch.wsl.batscope4.lib.filter.model.chain.PropertyFilterOption;
import ch.wsl.batscope4.main.filter.common.model.Entity;
import ch.wsl.batscope4.main.filter.common.model.chain.PropertyFilterType;
import ch.wsl.batscope4.main.filter.persistence.jaxb.model.FilterBlockElement;
import ch.wsl.batscope4.main.filter.persistence.jaxb.model.FilterChainElement;
import ch.wsl.batscope4.main.filter.persistence.jaxb.model.FilterElement;
import ch.wsl.batscope4.main.filter.persistence.jaxb.model.KeyFilterOptionElement;
import ch.wsl.batscope4.main.filter.persistence.jaxb.model.PropertyFilterOptionElement;
import ch.wsl.batscope4.sequencesview.detail.map.community.CommunityRepository;
import ch.wsl.batscope4.sequencesview.detail.map.province.ProvinceRepositoryFacade;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.CategoryRepository;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;
import ch.wsl.batscope4.util.formats.BatScopeDateTimeFormatterFactory;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

public final class FilterFactory {

    private final CategoryRepository categoryRepository;
    private final CommunityRepository communityRepository;
    /**
     * Built in the constructor from the community repository instead of being passed in; used only
     * to resolve PROVINCE values.
     */
    private final ProvinceRepositoryFacade provinceRepositoryFacade;
    /**
     * Not used by the conversion itself; it is handed to every Filter that toFilter creates.
     */
    private final SpeciesSetRepository speciesSetRepository;
    private final TaxonRepository taxonRepository;

    public FilterFactory(
            @Nonnull final TaxonRepository taxonRepository,
            @Nonnull final CategoryRepository categoryRepository,
            @Nonnull final CommunityRepository communityRepository,
            @Nonnull final SpeciesSetRepository speciesSetRepository) {
        this.taxonRepository = taxonRepository;
        this.categoryRepository = categoryRepository;
        this.communityRepository = communityRepository;
        provinceRepositoryFacade = new ProvinceRepositoryFacade(communityRepository);
        this.speciesSetRepository = speciesSetRepository;
    }


    /**
     * Rebuilds a key option. StringUtils.isBlank is true for null, empty and whitespace-only text,
     * and in that case the four-argument constructor is used; otherwise the prefix is passed as a
     * fifth argument.
     */
    private static KeyFilterOption toKeyFilterOption(@Nonnull final KeyFilterOptionElement keyFilterOptionElement) {
        String name = keyFilterOptionElement.getName();
        String sqlJointKey = keyFilterOptionElement.getSqlJointKey();
        Entity localEntity = keyFilterOptionElement.getLocalEntity();
        Entity remoteEntity = keyFilterOptionElement.getRemoteEntity();
        String sqlPrefix = keyFilterOptionElement.getSqlPrefix();
        return StringUtils.isBlank(sqlPrefix) ?
                new KeyFilterOption(name, localEntity, remoteEntity, sqlJointKey)
                : new KeyFilterOption(name, localEntity, remoteEntity, sqlJointKey, sqlPrefix);
    }

    /**
     * The fixed flag chooses between the fixed and the normal factory methods, and each of those
     * then picks the variant with or without an SQL function.
     */
    private static PropertyFilterOption toPropertyFilterOption(
            @Nonnull final PropertyFilterOptionElement propertyFilterOptionElement) {
        String name = propertyFilterOptionElement.getName();
        Entity localEntity = propertyFilterOptionElement.getLocalEntity();
        String sqlName = propertyFilterOptionElement.getSqlName();
        PropertyFilterType propertyFilterType = propertyFilterOptionElement.getPropertyFilterType();
        boolean isFixed = propertyFilterOptionElement.isFixed();
        String sqlFunction = propertyFilterOptionElement.getSqlFunction();


        if (isFixed) {
            return createFixedPropertyFilterOption(name, localEntity, sqlName, propertyFilterType, sqlFunction);
        } else {
            return createPropertyFilterOption(name, localEntity, sqlName, propertyFilterType, sqlFunction);
        }
    }

    private static PropertyFilterOption createPropertyFilterOption(
            @Nonnull final String name,
            @Nonnull final Entity localEntity,
            @Nonnull final String sqlName,
            @Nonnull final PropertyFilterType propertyFilterType,
            @Nullable final String sqlFunction) {
        // A null, empty or whitespace-only SQL function counts as absent, and the option is built
        // without one.
        return StringUtils.isBlank(sqlFunction) ?
                PropertyFilterOption.newPropertyFilterOption(name, localEntity, propertyFilterType, sqlName)
                : PropertyFilterOption.newPropertyFilterOptionWithSqlFunction(name, localEntity, propertyFilterType, sqlName, sqlFunction);
    }

    private static PropertyFilterOption createFixedPropertyFilterOption(
            @Nonnull final String name,
            @Nonnull final Entity localEntity,
            @Nonnull final String sqlName,
            @Nonnull final PropertyFilterType propertyFilterType,
            @Nullable final String sqlFunction) {
        // Same blank check as createPropertyFilterOption, but routed through the fixed-option
        // factory methods.
        return StringUtils.isBlank(sqlFunction) ?
                PropertyFilterOption.newFixedPropertyFilterOption(name, localEntity, propertyFilterType, sqlName)
                : PropertyFilterOption.newFixedPropertyFilterOptionWithSqlFunction(name, localEntity, propertyFilterType, sqlName, sqlFunction);
    }

    /**
     * Every block element is converted, including ones flagged fixed, and the resulting list keeps
     * the element order.
     */
    public Filter toFilter(@Nonnull final FilterElement filterElement) {
        final Entity filterEntity = filterElement.getFilterEntity();

        final List<FilterBlockElement> filterBlockElement = filterElement.getFilterBlockElement();
        final List<FilterBlock> filterBlockList = filterBlockElement
                .stream()
                .map(this::toFilterBlock)
                .collect(Collectors.toList());

        return new Filter(filterEntity, filterBlockList, speciesSetRepository);
    }

    private FilterBlock toFilterBlock(@Nonnull final FilterBlockElement filterBlockElement) {
        boolean isFilterBlockFixed = filterBlockElement.isFixed();

        final List<FilterChainElement> filterChainElement = filterBlockElement.getFilterChainElement();
        final List<FilterChain> filterChainList = filterChainElement
                .stream()
                .map(this::toFilterChain)
                .collect(Collectors.toList());


        // The block's fixed flag is restored from the element and passed along with the converted
        // chains.
        return new FilterBlock(filterChainList, isFilterBlockFixed);
    }

    /**
     * The chain starts empty and is then filled. Key options are added first and the property
     * option last, mirroring the write side, which reads the property option from the chain's
     * tail.
     */
    private FilterChain toFilterChain(@Nonnull final FilterChainElement filterChainElement) {
        boolean isFilterChainFixed = filterChainElement.isFixed();
        FilterChain filterChain = new FilterChain(isFilterChainFixed);

        final List<KeyFilterOptionElement> keyFilterOptionElement = filterChainElement.getKeyFilterOptionElement();
        if (!keyFilterOptionElement.isEmpty()) {
            keyFilterOptionElement
                    .forEach(filterOptionElement ->
                                     filterChain.addToChain(toKeyFilterOption(filterOptionElement)));

        }

        final PropertyFilterOptionElement propertyFilterOptionElement =
                filterChainElement.getPropertyFilterOptionElement();
        filterChain.addToChain(toPropertyFilterOption(propertyFilterOptionElement));

        // The value is parsed with the type stored in the property option element, the same type
        // the writer used to serialize it; the negation flag is the third argument.
        filterChain.setCondition(filterChainElement.getOperator(),
                                 fromSerializedValue(filterChainElement.getValue(),
                                                     propertyFilterOptionElement.getPropertyFilterType()),
                                 filterChainElement.isNegation());

        return filterChain;
    }


    /**
     * Parses a stored value string back to the Java type that setCondition receives for the given
     * filter type, mirroring FilterElementFactory.toSerializedValue case by case. The numeric
     * parses throw NumberFormatException on malformed text; for example "4x" under INTEGER fails.
     */
    private Object fromSerializedValue(
            @Nonnull final String serializedValue,
            @Nonnull final PropertyFilterType type) {

        switch (type) {
            case LONG:
                return Long.parseLong(serializedValue);
            case STRING: {
                return serializedValue;
            }
            case INTEGER:
            case BITMASK:
                return Integer.parseInt(serializedValue);
            case DOUBLE:
                return Double.parseDouble(serializedValue);
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
            // malformed text included, becomes false instead of failing.
            case BOOLEAN:
                return Boolean.parseBoolean(serializedValue);
            case DATE: {
                // Throws DateTimeParseException if the text does not match the formatter used when
                // writing.
                return LocalDate.parse(serializedValue, BatScopeDateTimeFormatterFactory.new_yyyy_MM_dd_Formatter());
            }
            case TAXON: {
                // The string is the taxon's ordpath as written by the serializer; what comes back
                // for an unknown ordpath depends on getTaxon.
                return taxonRepository.getTaxon(serializedValue);
            }
            case CATEGORY:
                return categoryRepository.getCategoryByName(serializedValue);
            case COMMUNITY:
                // Communities are stored by numeric id, so "12" is parsed to 12 before the lookup.
                return communityRepository.getCommunity(Integer.parseInt(serializedValue));
            case PROVINCE:
                return provinceRepositoryFacade.getProvince(serializedValue);
            case BYTEA:
            case CUSTOM:
                // Returned unchanged as a String, so a BYTEA or CUSTOM value comes back as its
                // toString() text.
                return serializedValue;
            default:
                // Reached only for a type constant not handled by the cases above.
                throw new IllegalArgumentException("Unknown PropertyFilterTypeEnum: " + type);
        }

    }
}
