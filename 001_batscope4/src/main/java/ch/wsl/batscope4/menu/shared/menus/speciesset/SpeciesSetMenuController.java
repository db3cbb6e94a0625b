/*
 * Builds the species set radio menu and turns a selection into an applied change. At construction
 * the repository's sets are wrapped as selectable entries, and the active one is marked and
 * written to the config. When FXML injects the menu, one radio item per entry is added, and each
 * entry's selected flag is bound to its item. Picking another item opens a blocking dialog. After
 * a short delay, its on-shown handler writes the new set to the config on the JavaFX thread, posts
 * refresh events and closes the dialog.
 */
package ch.wsl.batscope4.menu.shared.menus.speciesset;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.lib.config.speciesset.SpeciesSetConfigManager;
import ch.wsl.batscope4.lib.eventbus.events.refresh.RefreshRepositoriesEvent;
import ch.wsl.batscope4.lib.eventbus.events.refresh.RefreshViewDataEvent;
import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.speciesset.SelectableSpeciesSet;
import ch.wsl.batscope4.speciesset.SpeciesSet;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import com.google.common.eventbus.EventBus;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import javafx.fxml.FXML;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ToggleGroup;

import javax.annotation.Nonnull;

public final class SpeciesSetMenuController
{
    private final DialogFactory dialogFactory;
    private final EventBus eventBus;
    /**
     * Sorted by SelectableSpeciesSet's natural ordering, which also sets the menu order; entries
     * that compare equal are kept once.
     */
    private final Set<SelectableSpeciesSet> selectableSpeciesSets = new TreeSet<>();
    private final SpeciesSetConfigManager speciesSetSettingsManager;
    private final ToggleGroup speciesSetToggleGroup = new ToggleGroup();

    @FXML
    private Menu speciesSetMenu;

    SpeciesSetMenuController(
        @Nonnull final SpeciesSetRepository speciesSetRepository,
        @Nonnull final SpeciesSetConfigManager speciesSetSettingsManager,
        @Nonnull final DialogFactory dialogFactory,
        @Nonnull final EventBus eventBus
    ){
        this.dialogFactory = dialogFactory;
        this.eventBus = eventBus;
        this.speciesSetSettingsManager = speciesSetSettingsManager;

        createSelectableSpeciesSet(speciesSetRepository);
    }

    private void createSelectableSpeciesSet(@Nonnull final SpeciesSetRepository speciesSetRepository)
    {
        Collection<SpeciesSet> speciesSets = speciesSetRepository.collect();
        // The active set is matched by reference, so it is marked only if collect returned that
        // same instance; it must be non-null, since its fields are read below.
        SpeciesSet activeSpeciesSet = speciesSetRepository.getActiveSpeciesSet();

        speciesSets.forEach(speciesSet -> selectableSpeciesSets.add
        (
                new SelectableSpeciesSet(speciesSet, speciesSet == activeSpeciesSet)
        ));

        speciesSetSettingsManager.activeSpeciesSetIdentifierProperty().set(activeSpeciesSet.getIdentifier());
        speciesSetSettingsManager.activeSpeciesSetBuildProperty().set(activeSpeciesSet.getBuild());
        speciesSetSettingsManager.activeSpeciesSetNameProperty().set(activeSpeciesSet.getDisplayName());
    }

    @SuppressWarnings("unused")
    @FXML
    private void initialize()
    {
        // Items are built before the listener is registered, so selecting the active item during
        // the build does not start a change.
        initMenuItems();
        listen();
    }

    private void listen()
    {
        speciesSetToggleGroup.selectedToggleProperty().addListener((observable, oldValue, newValue) ->
        {
            if(newValue != null)
            {
                // Each entry's flag is bound to its radio item, and the toggle group allows one
                // selection, so the first selected entry is the newly chosen set.
                Optional<SelectableSpeciesSet> first = selectableSpeciesSets.stream()
                        .filter(speciesSet -> speciesSet.selectedProperty().get())
                        .findFirst();

                if(first.isPresent())
                {
                    SpeciesSetChangedDialog dialog = dialogFactory.newSpeciesSetChangedDialog();
                    // The open call blocks in showAndWait, so this listener returns only after the
                    // change has run and the dialog has closed.
                    dialog.open(event -> createOnShownEventHandler(first.get(), dialog));
                }
            }
        });
    }

    private void createOnShownEventHandler(
            @Nonnull final SelectableSpeciesSet selectedSpeciesSet,
            @Nonnull final SpeciesSetChangedDialog dialog
    ){
        // Create a background thread that waits briefly before the actual change is scheduled
        new Thread(() ->
        {
            // Wait for the dialog to open
            try
            {
                Thread.sleep(100);

                // Change the Species Set on the JavaFX application thread
                PlatformUtils.runOnFxApplicationThread(() ->
                {
                    // The config is updated before the refresh events are posted, so subscribers
                    // see the new set; closing last releases the blocked open call.
                    triggerActualSpeciesSetChange(selectedSpeciesSet);

                    RefreshRepositoriesEvent.postTo(eventBus);
                    RefreshViewDataEvent.postTo(eventBus);

                    dialog.close();
                });
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }).start();
    }

    private void triggerActualSpeciesSetChange(@Nonnull final SelectableSpeciesSet selectedSpeciesSet)
    {
        speciesSetSettingsManager.activeSpeciesSetIdentifierProperty().set(selectedSpeciesSet.getSpeciesSet().getIdentifier());
        speciesSetSettingsManager.activeSpeciesSetBuildProperty().set(selectedSpeciesSet.getSpeciesSet().getBuild());
        speciesSetSettingsManager.activeSpeciesSetNameProperty().set(selectedSpeciesSet.getSpeciesSet().getDisplayName());
    }

    private void initMenuItems()
    {
        // With no species sets, the menu shows one disabled placeholder and no toggle is ever
        // selected.
        if(selectableSpeciesSets.isEmpty())
        {
            MenuItem menuItem = new MenuItem("No Species-Sets available");
            menuItem.setDisable(true);
            speciesSetMenu.getItems().add(menuItem);
        }
        else
        {
            for(SelectableSpeciesSet selectableSpeciesSet : selectableSpeciesSets)
            {
                addRadioMenuItemAndBindToSelectedProperty(selectableSpeciesSet);
            }
        }
    }

    private void addRadioMenuItemAndBindToSelectedProperty(@Nonnull final SelectableSpeciesSet selectableSpeciesSet)
    {
        RadioMenuItem radioMenuItem = new RadioMenuItem(selectableSpeciesSet.getName());
        // Mnemonic parsing is off, so an underscore in a set name is shown as typed.
        radioMenuItem.setMnemonicParsing(false);

        speciesSetToggleGroup.getToggles().add(radioMenuItem);
        speciesSetMenu.getItems().add(radioMenuItem);

        // The flag is read before the bind below, since once bound it follows the item, which
        // starts unselected; selecting the toggle first makes the bound flag start true for the
        // active set.
        if(selectableSpeciesSet.selectedProperty().get())
        {
            speciesSetToggleGroup.selectToggle(radioMenuItem);
        }

        selectableSpeciesSet.selectedProperty().bind(radioMenuItem.selectedProperty());
    }
}
