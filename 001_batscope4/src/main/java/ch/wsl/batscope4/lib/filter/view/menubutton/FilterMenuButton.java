/*
 * Menu button that lists the filter steps available for an entity and hands each picked step, as a
 * FilterChain, to a registered handler. setEntity builds the menus through FilterFactory. A picked
 * item writes its chain into an object property, and that property's change listener calls the
 * handler, so setChainSelectedHandler must be called before any item is picked.
 */
package ch.wsl.batscope4.lib.filter.view.menubutton;

import ch.wsl.batscope4.lib.filter.factory.FilterFactory;
import ch.wsl.batscope4.lib.filter.model.chain.FilterChain;
import ch.wsl.batscope4.main.filter.common.model.Entity;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.tuple.Pair;

public final class FilterMenuButton extends MenuButton {

    private final ObjectProperty<FilterChain> filterChainObjectProperty = new SimpleObjectProperty<>();

    private ChainSelectedHandler chainSelectedHandler;

    private final FilterFactory filterFactory;

    public FilterMenuButton(@Nonnull FilterFactory filterFactory) {
        super();

        this.filterFactory = filterFactory;

        // Fires only when the value changes, so picking the item already selected does not call
        // the handler again.
        filterChainObjectProperty.addListener((observable, oldValue, newValue) -> {
            chainSelectedHandler.handle(newValue);
        });
    }


    public void setEntity(@Nonnull Entity entity) {
        Pair<List<Menu>, List<MenuItem>> tmp = filterFactory.newFilterMenu(entity);
        getItems().setAll(tmp.getLeft());

        // Each selectable item carries its filter chain as user data
        tmp.getRight().forEach(m -> m.setOnAction(event -> filterChainObjectProperty.set((FilterChain)m.getUserData())));
    }

    public void setChainSelectedHandler(@Nonnull ChainSelectedHandler handler) {
        this.chainSelectedHandler = handler;
    }

    public interface ChainSelectedHandler {
        void handle(FilterChain filterChain);
    }
}
