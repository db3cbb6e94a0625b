/*
 * Wraps an import collection as a table row: name, sequence count and metadata status text are
 * read straight from the wrapped collection, and an observable flag records whether the row is
 * chosen for import.
 */
package ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.pages;

import ch.wsl.batscope4.api.exportimport.importer.ImportCollection;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import javax.annotation.Nonnull;

public final class SelectableImportCollection {
    private final ImportCollection importCollection;
    /**
     * Starts true, so every collection is chosen for import until someone clears it.
     */
    private final BooleanProperty selectedProperty = new SimpleBooleanProperty(true);

    public SelectableImportCollection(@Nonnull final ImportCollection importCollection) {
        this.importCollection = importCollection;
    }

    public String getName() {
        return importCollection.getName();
    }

    public int getSequenceCount() {
        return importCollection.getSequenceCount();
    }

    public String getMetaDataStatus() {
        // Returns the status object's display text instead of the status itself, so a string table
        // column can show it.
        return importCollection.getMetadataStatus().getText();
    }

    public BooleanProperty selectedProperty() {
        return selectedProperty;
    }

    public void setIsSelectedForImport(final boolean isSelected) {
        selectedProperty.setValue(isSelected);
    }

    public ImportCollection getImportCollection() {
        return importCollection;
    }
}
