/*
 * Builds JavaFX filter menus from a filter configuration that is loaded once, when the factory is
 * constructed. For a requested entity it returns a pair: the top-level menus of that entity's
 * configured filter menu, one per menu entry, and a flat list of every leaf item in them. Each
 * leaf item carries a FilterChain as user data. Key filter options from the menu entry's links
 * come first, then those from the element's own link elements, then the element's property filter
 * option. Every call rebuilds all configured menus from scratch.
 */
package ch.wsl.batscope4.lib.filter.factory;

import ch.wsl.batscope4.lib.filter.model.chain.FilterChain;
import ch.wsl.batscope4.lib.filter.model.chain.KeyFilterOption;
import ch.wsl.batscope4.lib.filter.model.chain.PropertyFilterOption;
import ch.wsl.batscope4.main.filter.common.jaxb.model.FilterGroupType;
import ch.wsl.batscope4.main.filter.common.model.Entity;
import ch.wsl.batscope4.main.filter.common.model.chain.PropertyFilterType;
import ch.wsl.batscope4.main.filter.config.jaxb.FilterConfigurationJaxb;
import ch.wsl.batscope4.main.filter.config.jaxb.model.FilterConfiguration;
import ch.wsl.batscope4.main.filter.config.jaxb.model.FilterElement;
import ch.wsl.batscope4.main.filter.config.jaxb.model.FilterGroup;
import ch.wsl.batscope4.main.filter.config.jaxb.model.FilterMenu;
import ch.wsl.batscope4.main.filter.config.jaxb.model.FilterMenuEntry;
import ch.wsl.batscope4.main.filter.config.jaxb.model.FilterSubgroup;
import ch.wsl.batscope4.main.filter.config.jaxb.model.Link;
import ch.wsl.batscope4.main.filter.config.jaxb.model.LinkElement;
import ch.wsl.batscope4.main.filter.config.jaxb.model.LinkedFilterElement;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

public final class FilterFactory
{

    /**
     * Read once in the constructor and shared by every menu build; later changes to the source are
     * not picked up.
     */
    private final FilterConfiguration filterConfiguration;
    /**
     * Field initializers run before the constructor body, so this reader exists when the
     * constructor calls loadFilterConfiguration.
     */
    private final FilterConfigurationJaxb jaxb = new FilterConfigurationJaxb();

    public FilterFactory()
    {
        filterConfiguration = loadFilterConfiguration();
    }

    /**
     * Maps each group type to the entity of the same name; any value not listed raises
     * IllegalArgumentException, which then aborts the whole menu build.
     */
    private static Entity translateFilterGroupType(@Nonnull final FilterGroupType filterGroupType)
    {
        switch (filterGroupType) {
            case PROJECT: {
                return Entity.PROJECT;
            }
            case COLLECTION: {
                return Entity.COLLECTION;
            }
            case SEQUENCE: {
                return Entity.SEQUENCE;
            }
            case CALL: {
                return Entity.CALL;
            }
            default: {
                throw new IllegalArgumentException("Unknown FilterGroupType: " + filterGroupType);
            }
        }
    }

    /**
     * Wraps the already built items of a subgroup in a submenu labelled with the subgroup name.
     */
    private static Menu createSubMenu(@Nonnull final FilterSubgroup filterSubGroup, @Nonnull final Collection<MenuItem> subMenuItems)
    {
        String subMenuName = filterSubGroup.getName();
        Menu subMenu = new Menu(subMenuName);
        subMenu.getItems().setAll(subMenuItems);
        return subMenu;
    }

    /**
     * Turns every element of the subgroup into a leaf item, in order. Subgroups contain no further
     * subgroups here, so submenus are only one level deep.
     */
    private static List<MenuItem> createSubMenuItems(@Nonnull final FilterSubgroup filterSubGroup, @Nonnull final FilterGroupType filterGroupType, @Nonnull final Collection<KeyFilterOption> keyFilterOptions)
    {
        List<FilterElement> filterElementList = filterSubGroup.getFilterElementOrLinkedFilterElement();
        return filterElementList.stream()
            .map(filterElement -> createFilterMenuItem(filterElement, filterGroupType, keyFilterOptions))
            .collect(Collectors.toCollection(() -> new ArrayList<>(filterElementList.size())));
    }

    /**
     * Builds one leaf item whose chain runs from the link key options down to the property. For
     * example, a menu entry with one link plus a linked element with two link elements gives a
     * chain of four options: the entry's key option, the element's two key options, and finally
     * the property option.
     */
    private static MenuItem createFilterMenuItem(@Nonnull final FilterElement filterElement, @Nonnull final FilterGroupType filterGroupType, @Nonnull final Collection<KeyFilterOption> keyFilterOptions)
    {
        String name = filterElement.getName();
        String sqlName = filterElement.getSqlName();
        String sqlFunction = filterElement.getSqlFunction();
        PropertyFilterType propertyFilterType = filterElement.getType();
        // StringUtils.isBlank treats null, empty and whitespace-only text as blank, and in those
        // cases the option is built without an SQL function.
        PropertyFilterOption propertyFilterOption = StringUtils.isBlank(sqlFunction) ? PropertyFilterOption.newPropertyFilterOption(name, translateFilterGroupType(filterGroupType), propertyFilterType, sqlName) : PropertyFilterOption.newPropertyFilterOptionWithSqlFunction(name, translateFilterGroupType(filterGroupType), propertyFilterType, sqlName, sqlFunction);
        FilterChain filterChain = new FilterChain();
        if(!keyFilterOptions.isEmpty()) {
            // The same KeyFilterOption objects from the menu entry are passed to the chain of
            // every item in the group.
            keyFilterOptions.forEach(filterChain::addToChain);
        }
        if(filterElement instanceof LinkedFilterElement) {
            LinkedFilterElement linkedFilterElement = (LinkedFilterElement)filterElement;
            List<LinkElement> linkElementList = linkedFilterElement.getLinkElement();
            for(LinkElement linkElement : linkElementList) {
                Entity localEntity = linkElement.getLocalEntity();
                Entity remoteEntity = linkElement.getRemoteEntity();
                String sqlForeignKey = linkElement.getSqlForeignKey();
                String sqlPrefix = linkElement.getSqlPrefix();
                // The option is named after the remote entity's display name, and the prefix is
                // passed only when it is not blank.
                KeyFilterOption keyFilterOption = StringUtils.isBlank(sqlPrefix) ? new KeyFilterOption(remoteEntity.getDisplayName(), localEntity, remoteEntity, sqlForeignKey) : new KeyFilterOption(remoteEntity.getDisplayName(), localEntity, remoteEntity, sqlForeignKey, sqlPrefix);
                filterChain.addToChain(keyFilterOption);
            }
        }
        // The property option is always added last, after all key options.
        filterChain.addToChain(propertyFilterOption);
        MenuItem menuItem = new MenuItem(name);
        // The chain is stored on the item, so whoever handles the item's action can read back the
        // exact filter it stands for.
        menuItem.setUserData(filterChain);
        return menuItem;
    }

    private FilterConfiguration loadFilterConfiguration()
    {
        return jaxb.loadFilterConfiguration(Paths.get("TODO"));
    }

    /**
     * Returns null when the configuration has no filter menu whose local entity matches.
     */
    public Pair<List<Menu>, List<MenuItem>> newFilterMenu(@Nonnull final Entity entity)
    {
        return createMenuItems(entity);
    }

    private Pair<List<Menu>, List<MenuItem>> createMenuItems(@Nonnull final Entity filterEntity)
    {
        List<FilterGroup> filterGroupList = filterConfiguration.getFilterGroups().getFilterGroup();
        // If two groups share an entity type, the later one replaces the earlier one.
        Map<FilterGroupType, FilterGroup> entityToFilterGroupMapping = new EnumMap<>(FilterGroupType.class);
        for(FilterGroup filterGroup : filterGroupList) {
            entityToFilterGroupMapping.put(filterGroup.getEntity(), filterGroup);
        }
        List<FilterMenu> filterMenuList = filterConfiguration.getFilterMenu();
        // Menus are built for every configured local entity, even though only the requested one is
        // returned.
        Map<Entity, Pair<List<Menu>, List<MenuItem>>> entityToFilterMenuMapping = new EnumMap<>(Entity.class);
        for(FilterMenu filterMenu : filterMenuList) {
            Entity filterMenuLocalEntity = filterMenu.getLocalEntity();
            List<FilterMenuEntry> filterMenuEntryList = filterMenu.getFilterMenuEntry();
            List<Menu> menus = new ArrayList<>(filterMenuEntryList.size());
            List<MenuItem> flatMenuItems = new ArrayList<>(filterMenuEntryList.size());
            for(FilterMenuEntry filterMenuEntry : filterMenuEntryList) {
                FilterGroupType refFilterGroupEntity = filterMenuEntry.getRefFilterGroupEntity();
                // The configuration must define a group for every type a menu entry refers to,
                // because the group is used below without a check.
                FilterGroup filterGroup = entityToFilterGroupMapping.get(refFilterGroupEntity);
                List<Link> linkList = filterMenuEntry.getLink();
                // This display name is used both as the menu text and as the name of every key
                // option built from the entry's links.
                Entity filterMenuEntity = translateFilterGroupType(refFilterGroupEntity);
                String filterMenuEntityName = filterMenuEntity.getDisplayName();
                Menu menu;
                if(linkList.isEmpty()) {
                    // With no links, items get chains that hold only their own link options and
                    // property option.
                    menu = createFilterMenuForFilterGroup(filterGroup, flatMenuItems, Collections.emptyList());
                }
                else {
                    List<KeyFilterOption> keyFilterOptions = new ArrayList<>(linkList.size());
                    for(Link link : linkList) {
                        Entity localEntity = link.getLocalEntity();
                        Entity remoteEntity = link.getRemoteEntity();
                        String sqlForeignKey = link.getSqlForeignKey();
                        KeyFilterOption keyFilterOption = new KeyFilterOption(filterMenuEntityName, localEntity, remoteEntity, sqlForeignKey);
                        keyFilterOptions.add(keyFilterOption);
                    }
                    menu = createFilterMenuForFilterGroup(filterGroup, flatMenuItems, keyFilterOptions);
                }
                menu.setText(filterMenuEntityName);
                menus.add(menu);
            }
            // A later menu with the same local entity overwrites the earlier one. The flat list
            // gathers leaf items from all entries of this menu.
            entityToFilterMenuMapping.put(filterMenuLocalEntity, new ImmutablePair(menus, flatMenuItems));
        }
        return entityToFilterMenuMapping.get(filterEntity);
    }

    /**
     * Walks the group's mixed list in order. Plain and linked elements become leaf items and
     * subgroups become submenus; any other object is skipped. Only leaf items, not submenus, are
     * appended to the caller's flat list.
     */
    private Menu createFilterMenuForFilterGroup(@Nonnull final FilterGroup filterGroup, @Nonnull final Collection<MenuItem> flatMenuItems, @Nonnull final List<KeyFilterOption> keyFilterOptions)
    {
        FilterGroupType filterGroupType = filterGroup.getEntity();
        List<Object> filterElements = filterGroup.getFilterElementOrFilterSubgroupOrLinkedFilterElement();
        Collection<MenuItem> menuItems = new ArrayList<>(filterElements.size());
        for(Object obj : filterElements) {
            if(obj instanceof FilterElement) {
                FilterElement filterElement = (FilterElement)obj;
                MenuItem menuItem = createFilterMenuItem(filterElement, filterGroupType, keyFilterOptions);
                menuItems.add(menuItem);
                flatMenuItems.add(menuItem);
            }
            else if(obj instanceof FilterSubgroup) {
                FilterSubgroup filterSubGroup = (FilterSubgroup)obj;
                List<MenuItem> subMenuItems = createSubMenuItems(filterSubGroup, filterGroupType, keyFilterOptions);
                Menu subMenu = createSubMenu(filterSubGroup, subMenuItems);
                menuItems.add(subMenu);
                flatMenuItems.addAll(subMenuItems);
            }
        }
        // Created without text; the caller labels it with the entity display name.
        Menu menu = new Menu();
        menu.getItems().setAll(menuItems);
        return menu;
    }

}
