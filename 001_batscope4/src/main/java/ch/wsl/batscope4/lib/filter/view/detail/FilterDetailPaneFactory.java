/*
 * Builds the detail pane that edits a value of a property, chosen by the option's filter type. The
 * repositories and event bus are given once at construction and shared by every pane created. Only
 * the panes that look up choices receive them; the plain text, numeric, date and checkbox panes
 * are built without arguments.
 */
package ch.wsl.batscope4.lib.filter.view.detail;

import ch.wsl.batscope4.lib.filter.model.chain.PropertyFilterOption;
import ch.wsl.batscope4.lib.filter.view.detail.checkbox.BitMaskFilterDetailPane;
import ch.wsl.batscope4.lib.filter.view.detail.checkbox.BooleanFilterDetailPane;
import ch.wsl.batscope4.lib.filter.view.detail.choice.CategoryFilterDetailPane;
import ch.wsl.batscope4.lib.filter.view.detail.choice.CommunityFilterDetailPane;
import ch.wsl.batscope4.lib.filter.view.detail.choice.ProvinceFilterDetailPane;
import ch.wsl.batscope4.lib.filter.view.detail.datepicker.DateFilterDetailPane;
import ch.wsl.batscope4.lib.filter.view.detail.menu.TaxonFilterDetailPane;
import ch.wsl.batscope4.lib.filter.view.detail.numerical.DoubleFilterDetailPane;
import ch.wsl.batscope4.lib.filter.view.detail.numerical.IntegerFilterDetailPane;
import ch.wsl.batscope4.lib.filter.view.detail.numerical.LongFilterDetailPane;
import ch.wsl.batscope4.lib.filter.view.detail.textbox.CustomFilterDetailPane;
import ch.wsl.batscope4.lib.filter.view.detail.textbox.StringFilterDetailPane;
import ch.wsl.batscope4.main.filter.common.model.chain.PropertyFilterType;
import ch.wsl.batscope4.sequencesview.detail.map.community.CommunityRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.CategoryRepository;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

public class FilterDetailPaneFactory {

    private final CategoryRepository categoryRepository;

    private final CommunityRepository communityRepository;

    private final EventBus eventBus;

    private final SpeciesSetRepository speciesSetRepository;

    private final TaxonRepository taxonRepository;

    public FilterDetailPaneFactory(@Nonnull final TaxonRepository taxonRepository,
                                   @Nonnull final CategoryRepository categoryRepository,
                                   @Nonnull final CommunityRepository communityRepository,
                                   @Nonnull final SpeciesSetRepository speciesSetRepository,
                                   @Nonnull final EventBus eventBus) {
        this.taxonRepository = taxonRepository;
        this.speciesSetRepository = speciesSetRepository;
        this.categoryRepository = categoryRepository;
        this.communityRepository = communityRepository;
        this.eventBus = eventBus;
    }

    /**
     * Each call returns a new pane, so no pane is shared between two chains.
     */
    public final FilterDetailPane createFilterDetailPane(final PropertyFilterOption option) {
        final PropertyFilterType type = option.getType();
        // A null type makes the switch throw NullPointerException before default is reached.
        switch (type) {
            case STRING:   return new StringFilterDetailPane();
            case INTEGER:  return new IntegerFilterDetailPane();
            case LONG:     return new LongFilterDetailPane();
            // The boolean pane takes the option's fixed flag; when the flag is set, its checkbox
            // stays selected and disabled.
            case BOOLEAN:  return new BooleanFilterDetailPane(option.isFixed());
            case DOUBLE:   return new DoubleFilterDetailPane();
            case DATE:     return new DateFilterDetailPane();
            case BITMASK:  return new BitMaskFilterDetailPane();
            // The taxon pane needs both the taxon and species-set repositories.
            case TAXON:    return new TaxonFilterDetailPane(taxonRepository, speciesSetRepository);
            // The category pane is the only one that receives the event bus.
            case CATEGORY: return new CategoryFilterDetailPane(categoryRepository, eventBus);
            // The community and province panes both read from the community repository.
            case COMMUNITY: return new CommunityFilterDetailPane(communityRepository);
            case PROVINCE: return new ProvinceFilterDetailPane(communityRepository);
            // BYTEA values are edited with the same text pane as STRING.
            case BYTEA:    return new StringFilterDetailPane();
            case CUSTOM:   return new CustomFilterDetailPane();
            // Reached for any enum constant not listed above.
            default:
                throw new IllegalArgumentException("Unknown type: " + type);
        }
    }

}
