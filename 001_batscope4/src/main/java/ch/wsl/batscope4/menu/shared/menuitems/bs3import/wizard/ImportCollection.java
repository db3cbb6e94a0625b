/*
 * Wraps one BatScope 3 SD card as a selectable, renamable entry in the import wizard. The editable
 * name starts as the card's name, and selection starts as true. Preparing for import copies the
 * edited name onto the card and returns that same card.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard;

import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.sdcard.BatScope3SdCard;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import javax.annotation.Nonnull;

public final class ImportCollection {

    private final BatScope3SdCard batScope3SdCard;

    private final StringProperty collectionNameProperty;

    private final BooleanProperty isSelectedForImportProperty = new SimpleBooleanProperty(true);

    public ImportCollection(@Nonnull final BatScope3SdCard sdCard) {
        this.batScope3SdCard = sdCard;
        collectionNameProperty = new SimpleStringProperty(batScope3SdCard.getName());
    }

    public BooleanProperty selectedForImportProperty() {
        return isSelectedForImportProperty;
    }

    public void setIsSelectedForImport(final boolean state) {
        isSelectedForImportProperty.set(state);
    }

    /**
     * Reads the card's name on every call rather than the editable property, so edits to the
     * import name do not show here.
     */
    public String batScope3CollectionNameProperty() {
        return batScope3SdCard.getName();
    }

    public StringProperty collectionNameUsedForImportProperty() {
        return collectionNameProperty;
    }

    BatScope3SdCard getBatScope3SdCardPreparedForImport() {
        // Writes to the wrapped card itself, so the card carries the name as it stood when this
        // method was called.
        batScope3SdCard.setImportName(collectionNameProperty.get());
        return batScope3SdCard;
    }

}
