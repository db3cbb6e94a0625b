package ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.sdcard;

import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.sequence.BatScope3Sequence;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

/**
 * Representation of a BatScope3 SD card.
 */
public final class BatScope3SdCard {

    private final LocalDate importDate;

    private final String name;
    /**
     * Sequences compare by UUID only, so adding a sequence with a UUID that is already present
     * keeps a single entry.
     */
    private final Set<BatScope3Sequence> sequences = new HashSet<>(1000);
    private final UUID uuid;

    /**
     * Stays null until setImportName is called, and toBatScope4Collection passes it on unchanged,
     * so set it before converting.
     */
    private String importName;

    /**
     * Create a new {@link BatScope3SdCard}.
     * The import name has to be set before converting the SD card to a BatScope4 collection.
     *
     * @param sdCardUuid       The UUID of the SD card.
     * @param sdCardName       The name of the SD card. May be null, meaning that it was not set.
     * @param sdCardImportDate The date of the import.
     */
    public BatScope3SdCard(@Nonnull final UUID sdCardUuid, @Nullable final String sdCardName, @Nonnull final LocalDate sdCardImportDate) {
        this.uuid = sdCardUuid;
        // Null, empty and whitespace-only names become a fixed placeholder, so getName never
        // returns null or blank.
        this.name = sanitizeName(sdCardName);
        this.importDate = sdCardImportDate;
    }

    private static String sanitizeName(final String sdCardName) {

        if (StringUtils.isBlank(sdCardName)) {
            return "No SD Card name provided";
        }

        return sdCardName;
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Set the import name, used as the name of the BatScope4 collection.
     *
     * @param importName A string that denotes the import name.
     */
    public void setImportName(@Nonnull final String importName) {
        this.importName = importName;
    }

    /**
     * Add a {@link Collection} of {@link BatScope3Sequence}s to the {@link BatScope3SdCard}.
     *
     * @param batScope3Sequences The {@link Collection} of {@link BatScope3Sequence}s to be added.
     */
    public void addSequences(@Nonnull final Collection<BatScope3Sequence> batScope3Sequences) {
        this.sequences.addAll(batScope3Sequences);
    }

    /**
     * Helper method that provides the number of sequences that are present on this SD card.
     *
     * @return The number of {@link BatScope3Sequence}s imported from the SD card.
     */
    public int getNumberOfSequences() {
        return this.sequences.size();
    }

    /**
     * Create a representation of this SD card in BatScope4 that can be used to generate an associated sequence collection
     *
     * @return A {@link ch.wsl.batscope4.projectsview.project.collection.Collection} that represents the {@link BatScope3SdCard} in
     * BatScope4.
     */
    public ch.wsl.batscope4.projectsview.project.collection.Collection toBatScope4Collection() {

        // Only a date is stored, so the collection time is fixed at noon of that day; for example,
        // an import date of day D becomes D at 12:00.
        return new ch.wsl.batscope4.projectsview.project.collection.Collection(this.importName, LocalDateTime.of(this.importDate, LocalTime.of(12, 0)));
    }

    public Set<BatScope3Sequence> getSequences() {
        // This is a read-only view, not a copy. Sequences added later through addSequences show up
        // in views already handed out.
        return Collections.unmodifiableSet(this.sequences);
    }

    @Override
    public int hashCode() {
        // Identity is the UUID alone. Cards with the same UUID are equal even if their names or
        // sequences differ.
        return Objects.hash(this.uuid);
    }

    @Override
    public boolean equals(final Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final BatScope3SdCard other = (BatScope3SdCard) obj;

        return Objects.equals(this.uuid, other.uuid);
    }

    @Override
    public String toString() {

        return "BatScope3SdCard{" + "uuid=" + this.uuid + ", name='" + this.name + '\'' + ", sequences=" + this.sequences + ", importDate=" + this.importDate +
                ", importName='" + this.importName + '\'' + '}';
    }
}
