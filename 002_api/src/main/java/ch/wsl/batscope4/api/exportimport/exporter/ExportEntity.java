/*
 * Fixed set of export levels from project down to call; each constant keeps a display name
 * separate from its identifier, which is the text the user sees.
 */
package ch.wsl.batscope4.api.exportimport.exporter;

import javax.annotation.Nonnull;

/**
 * The entity level an exporter works on; the name is shown to the user.
 */
public enum ExportEntity {
    PROJECT("Project"),
    COLLECTION("Collection"),
    SEQUENCE("Sequence"),
    CALL("Call");

    private final String name;

    ExportEntity(@Nonnull String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
