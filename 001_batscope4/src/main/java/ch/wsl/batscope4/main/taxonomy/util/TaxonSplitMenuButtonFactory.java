/*
 * Builds JavaFX menus that mirror the taxon tree below a root. Each order becomes a menu holding
 * family menus, each family holds genus menus, and each genus holds one plain item per species.
 * Choosing any order, family, genus or species passes that taxon to the given consumer. An
 * alternative entry point puts a NULL item and a separator ahead of the order menus. Depth is
 * fixed at four levels by the chain of helper methods, so any children below a species are not
 * shown.
 */
package ch.wsl.batscope4.main.taxonomy.util;

import ch.wsl.batscope4.main.taxonomy.Taxon;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import javax.annotation.Nonnull;

public final class TaxonSplitMenuButtonFactory {

    private TaxonSplitMenuButtonFactory() { }

    /**
     * The result is the NULL item, then a separator, then one menu per order. For two orders the
     * list therefore holds four items.
     */
    public static List<MenuItem> newTaxonSplitMenuButtonItemsWithNull(
            @Nonnull final Taxon rootTaxon,
            @Nonnull final Consumer<Taxon> menuOnActionConsumer) {
        List<MenuItem> menus = new ArrayList<>(3);

        // -- Add NULL taxon to beginning of the menu items list.
        menus.add(createMenuItem(TaxonsFactory.NULL_TAXON, menuOnActionConsumer));
        menus.add(new SeparatorMenuItem());

        // -- Add all taxons
        menus.addAll(newTaxonSplitMenuButtonItems(rootTaxon, menuOnActionConsumer));

        // -- Return.
        return menus;
    }

    /**
     * Returns only order menus, with no NULL entry. Each order's submenus are built recursively by
     * the helpers below.
     */
    public static List<Menu> newTaxonSplitMenuButtonItems(
            @Nonnull final Taxon rootTaxon,
            @Nonnull final Consumer<Taxon> menuOnActionConsumer) {
        List<Menu> menus = new ArrayList<>(5);

        // -- ORDO
        Iterable<Taxon> ordoTaxons = new ArrayList<>(rootTaxon.getChildren());
        for (Taxon ordoTaxon : ordoTaxons) {
            Menu ordoTaxonMenu = createOrdoTaxonMenu(ordoTaxon, menuOnActionConsumer);
            menus.add(ordoTaxonMenu);
        }

        // -- Return.
        return menus;
    }

    /**
     * Adds one family submenu per child of the order, in the order given by getChildren.
     */
    private static Menu createOrdoTaxonMenu(
            @Nonnull final Taxon ordoTaxon,
            @Nonnull final Consumer<Taxon> menuOnActionConsumer) {
        Menu ordoTaxonMenu = createMenu(ordoTaxon, menuOnActionConsumer);

        // -- FAMILIA
        Iterable<Taxon> familiaTaxons = new ArrayList<>(ordoTaxon.getChildren());
        for (Taxon familiaTaxon : familiaTaxons) {
            Menu familiaTaxonMenu = createFamiliaTaxonMenu(familiaTaxon, menuOnActionConsumer);
            ordoTaxonMenu.getItems().add(familiaTaxonMenu);
        }

        // -- Return.
        return ordoTaxonMenu;

    }

    /**
     * Adds one genus submenu per child of the family.
     */
    private static Menu createFamiliaTaxonMenu(
            @Nonnull final Taxon familiaTaxon,
            @Nonnull final Consumer<Taxon> menuOnActionConsumer) {
        Menu familiaTaxonMenu = createMenu(familiaTaxon, menuOnActionConsumer);

        // -- GENUS
        Iterable<Taxon> genusTaxons = new ArrayList<>(familiaTaxon.getChildren());
        for (Taxon genusTaxon : genusTaxons) {
            Menu genusTaxonMenu = createGenusTaxonMenu(genusTaxon, menuOnActionConsumer);
            familiaTaxonMenu.getItems().add(genusTaxonMenu);
        }

        // -- Return.
        return familiaTaxonMenu;
    }

    /**
     * Species become leaf items rather than menus, which ends the nesting.
     */
    private static Menu createGenusTaxonMenu(
            @Nonnull final Taxon genusTaxon,
            @Nonnull final Consumer<Taxon> menuOnActionConsumer) {
        Menu genusTaxonMenu = createMenu(genusTaxon, menuOnActionConsumer);

        // -- SPECIES
        Iterable<Taxon> speciesTaxons = new ArrayList<>(genusTaxon.getChildren());
        for (Taxon speciesTaxon : speciesTaxons) {
            MenuItem speciesTaxonMenuItem = createSpeciesTaxonMenu(speciesTaxon, menuOnActionConsumer);
            genusTaxonMenu.getItems().add(speciesTaxonMenuItem);
        }

        // -- Return.
        return genusTaxonMenu;
    }

    private static MenuItem createSpeciesTaxonMenu(
            @Nonnull final Taxon speciesTaxon,
            @Nonnull final Consumer<Taxon> menuOnActionConsumer) {
        return createMenuItem(speciesTaxon, menuOnActionConsumer);
    }

    private static Menu createMenu(final Taxon taxon, @Nonnull final Consumer<Taxon> menuOnActionConsumer) {
        Menu menu = new Menu(taxon.getName());
        // Only react when this menu itself is the target, not a nested item.
        menu.setOnAction(e -> {
            // Without this check, choosing a species would also fire the genus, family and order
            // handlers, each passing its own taxon to the consumer.
            if (e.getTarget() == menu) {
                menuOnActionConsumer.accept(taxon);
            }
        });
        return menu;
    }

    /**
     * Leaf items have no children, so their action always belongs to this taxon.
     */
    private static MenuItem createMenuItem(final Taxon taxon, @Nonnull final Consumer<Taxon> menuOnActionConsumer) {
        MenuItem menuItem = new MenuItem(taxon.getName());
        menuItem.setOnAction(e -> menuOnActionConsumer.accept(taxon));
        return menuItem;
    }

}
