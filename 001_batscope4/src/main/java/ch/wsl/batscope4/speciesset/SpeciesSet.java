/*
 * Describes one species set: a checked package-style identifier tied to a semantic taxonomy
 * version, plus display name, build, sample rate, two STFT settings and optional tool defaults.
 * Joining identifier and version with "._." gives a prefix. That prefix is put in front of taxon
 * ordpaths and range base ids, and matches and contains test stored values against it. Equality,
 * hashing and ordering use only the identifier and version. The taxonomy compatibility stays null
 * until the package-private setter is called.
 */
package ch.wsl.batscope4.speciesset;

import ch.wsl.batscope4.api.util.STFTSettings;
import ch.wsl.batscope4.main.taxonomy.RangeBase;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.main.taxonomy.jaxb.model.Compatibility;

import com.github.zafarkhaja.semver.Version;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

public final class SpeciesSet implements Comparable<SpeciesSet> {
    private static final String DELIMITER = "._.";
    /**
     * Turns the literal "._." delimiter into a regex for split: each dot becomes an escaped dot,
     * giving \._\.
     */
    private static final Pattern SPECIES_SET_PATTERN = Pattern.compile(".", Pattern.LITERAL);

    private final String identifier;
    private final Version taxonomyVersion;
    private final String displayName;
    private final String build;
    private final int samplerate;
    private final STFTSettings sequenceSTFT;
    private final STFTSettings callSTFT;
    private final ToolDefaults toolDefaults;

    /* This field depends on taxonomy to be initialized. */
    private Compatibility taxonomyCompatibility;

    public SpeciesSet(
            @Nonnull final String identifier, @Nonnull final String taxonomyVersion, @Nonnull final String displayName,
            @Nonnull final String build, final int samplerate, @Nonnull final STFTSettings sequenceStftSettings,
            @Nonnull final STFTSettings callStftSettings, final ToolDefaults toolDefaults) {
        // The check ignores case and requires a letter first and at least one dot, with two or
        // more characters after the last dot. So "ch.wsl" passes, while "ch" and "ch.a" throw.
        if (!Pattern.compile("\\A[a-z][a-z0-9_]*(\\.[a-z0-9_]+)+[a-z0-9_]\\z",
                Pattern.CASE_INSENSITIVE).matcher(identifier).matches()) {
            throw new IllegalArgumentException("'identifier' of a Species Set must be a valid java package name!");
        }

        this.identifier = identifier;
        // Parsed as a semantic version; a string that does not parse makes the constructor throw.
        this.taxonomyVersion = Version.valueOf(taxonomyVersion);
        this.displayName = displayName;
        this.build = build;
        this.samplerate = samplerate;
        this.sequenceSTFT = sequenceStftSettings;
        this.callSTFT = callStftSettings;
        this.toolDefaults = toolDefaults;
    }

    public static String[] split(@Nonnull final String ordpath) {
        // Splits on the whole delimiter, not on single dots, so "ch.demo._.1.2.0._.x" yields
        // "ch.demo", "1.2.0" and "x".
        return ordpath.split(SPECIES_SET_PATTERN.matcher(DELIMITER).replaceAll(Matcher.quoteReplacement("\\.")));
    }

    public String getIdentifier() {
        return identifier;
    }

    public Version getTaxonomyVersion() {
        return taxonomyVersion;
    }

    public Compatibility getTaxonomyCompatibility() {
        return taxonomyCompatibility;
    }

    void setTaxonomyCompatibility(@Nonnull final Compatibility taxonomyCompatibility) {
        this.taxonomyCompatibility = taxonomyCompatibility;
    }

    String buildTaxonOrdpath(@Nonnull final Taxon taxon) {
        // The taxon's own ordpath follows the set prefix, as in "ch.demo._.1.2.0._." plus that
        // ordpath.
        return String.format("%s%s%s", formatIdentifierVersion(), DELIMITER, taxon.getOrdpath());
    }

    public String formatIdentifierVersion() {
        // For example, identifier "ch.demo" with version 1.2.0 gives "ch.demo._.1.2.0".
        return String.format("%s%s%s", identifier, DELIMITER, taxonomyVersion.toString());
    }

    String buildRangeBaseId(@Nonnull final RangeBase rangeBase) {
        return String.format("%s%s%s", formatIdentifierVersion(), DELIMITER, rangeBase.getId());
    }

    public boolean matches(@Nonnull final Taxon taxon) {
        // A plain prefix test on the ordpath, so a taxon matches only when its ordpath was built
        // with this set's identifier and version.
        return taxon.getOrdpath().startsWith(formatIdentifierVersion());
    }

    public String getBuild() {
        return build;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getSamplerate() {
        return samplerate;
    }

    public STFTSettings getSequenceSTFT() {
        return sequenceSTFT;
    }

    public STFTSettings getCallSTFT() {
        return callSTFT;
    }

    public ToolDefaults getToolDefaults() {
        return toolDefaults;
    }

    public boolean isCompatibleWith(@Nonnull final SpeciesSet activeSpeciesSet) {
        // Only the sample rates are compared; identifier, version and STFT settings play no part.
        return this.samplerate == activeSpeciesSet.samplerate;
    }

    public boolean contains(@Nonnull final RangeBase rangeBase) {
        return rangeBase.getId().startsWith(formatIdentifierVersion());
    }

    @Override
    public int compareTo(@Nonnull final SpeciesSet o) {
        // Compares the joined strings character by character, so for one identifier, version
        // 1.10.0 sorts before 1.9.0.
        return this.formatIdentifierVersion().compareTo(o.formatIdentifierVersion());
    }

    @Override
    public int hashCode() {
        // Display name, build, sample rate and settings are ignored, so two sets read with the
        // same identifier and version are equal.
        return Objects.hash(identifier, taxonomyVersion);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final SpeciesSet other = (SpeciesSet)obj;
        return Objects.equals(this.identifier, other.identifier)
                && Objects.equals(this.taxonomyVersion, other.taxonomyVersion);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("SpeciesSet{")
                .append("identifier=").append(identifier)
                .append(", taxonomyVersion=").append(taxonomyVersion)
                .append(", displayName='").append(displayName)
                .append(", build='").append(build).append('\'')
                .append(", samplerate=").append(samplerate)
                .append(", taxonomyCompatibility=").append(taxonomyCompatibility)
                .append('}').toString();
    }

    /**
     * Holds the configured cutter, inspector and classifier names. The classifier list is copied,
     * so later changes to the caller's list do not show here, and a null list throws.
     */
    public static class ToolDefaults {
        public final String cutter;
        public final String inspector;
        public final List<String> classifiers;

        public ToolDefaults(String cutter, String inspector, List<String> classifiers) {
            this.cutter = cutter;
            this.inspector = inspector;
            this.classifiers = new ArrayList<>(classifiers);
        }
    }
}
