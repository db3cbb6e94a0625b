/*
 * Holds one call record from a BatScope 3 sequence and works out where its files are on disk. The
 * call bundle sits in a "<sequence path>_Calls" directory. Its wave, aif and spectrogram files lie
 * in the bundle's Contents/Resources folder, so every path method builds on getCallFilePath.
 * toBatScope4Call turns the stored settings into a BatScope 4 Call. Identity depends on the UUID
 * alone.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.call;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.systems.BatScope3InspectionSystem;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nonnull;

public final class BatScope3Call {
    private static final String AIF_FILE_EXTENSION = ".aif";

    private static final String BATCALL_FILE_EXTENSION = ".batcall";

    private static final String WAVE_FILE_EXTENSION = ".wav";

    private final String callName;
    private final UUID callUuid;
    private final BatScope3InspectionSystem inspectionSystem;
    private final double intervalPost;
    private final double intervalPre;
    private final boolean isEnabled;
    private final double snr;

    public BatScope3Call(@Nonnull final UUID callUuid,
                         @Nonnull final String callName,
                         final boolean isEnabled,
                         @Nonnull final BatScope3InspectionSystem inspectionSystem,
                         final double snr,
                         final double intervalPre,
                         final double intervalPost) {
        this.callUuid = callUuid;
        this.callName = callName;
        this.isEnabled = isEnabled;
        this.inspectionSystem = inspectionSystem;
        this.snr = snr;
        this.intervalPre = intervalPre;
        this.intervalPost = intervalPost;
    }

    public UUID getUuid() {
        return callUuid;
    }

    public Path getWaveFilePath(@Nonnull final Path batScope3SequencePath) {
        // This assumes callName ends in ".batcall" and cuts off the last eight characters, so
        // "x.batcall" becomes "x.wav". A name shorter than eight characters makes substring throw.
        // A name with another suffix still loses its last eight characters.
        String trimmedName = callName.substring(0, callName.length() - BATCALL_FILE_EXTENSION.length());
        return getCallFilePath(batScope3SequencePath).resolve("Contents").resolve("Resources").resolve(trimmedName + WAVE_FILE_EXTENSION);
    }

    public Path getCallFilePath(@Nonnull final Path batScope3SequencePath) {
        // The suffix is joined by string concatenation, not resolve, so the calls directory is a
        // sibling of the sequence: "/data/seq1" gives "/data/seq1_Calls/<callName>".
        return Paths.get(batScope3SequencePath + "_Calls").resolve(callName);
    }

    public Path getAifFilePath(@Nonnull final Path batScope3SequencePath) {
        // Same trimming rule as for the wave path, with ".aif" added instead.
        String trimmedName = callName.substring(0, callName.length() - BATCALL_FILE_EXTENSION.length());
        return getCallFilePath(batScope3SequencePath).resolve("Contents").resolve("Resources").resolve(trimmedName + AIF_FILE_EXTENSION);
    }

    public Path getSpectrogramRawFilePath(@Nonnull final Path batScope3SequencePath) {
        return getCallFilePath(batScope3SequencePath).resolve("Contents").resolve("Resources").resolve("specRaw.png");
    }

    public Path getSpectrogramFilledFilePath(@Nonnull final Path batScope3SequencePath) {
        return getCallFilePath(batScope3SequencePath).resolve("Contents").resolve("Resources").resolve("specFil.png");
    }

    public Call toBatScope4Call(final int sequenceOffSet) {
        Call call = new Call(sequenceOffSet, 8192);
        call.statusProperty().set(isEnabled);
        // A value of zero counts as unset, so the new Call keeps whatever its constructor set for
        // that field. A real zero interval or SNR is therefore never copied across.
        if (intervalPre != 0) {
            call.setIntervalPre(intervalPre);
        }
        if (intervalPost != 0) {
            call.setIntervalPost(intervalPost);
        }
        if (snr != 0) {
            call.setSnr(snr);
        }
        return call;
    }

    public BatScope3InspectionSystem getInspectionSystem() {
        return inspectionSystem;
    }

    @Override
    public int hashCode() {
        // hashCode and equals both use only the UUID, so calls with the same UUID but different
        // names or settings are equal in hash sets and maps.
        return Objects.hash(callUuid);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final BatScope3Call other = (BatScope3Call) obj;

        return Objects.equals(callUuid, other.callUuid);
    }

    @Override
    public String toString() {
        return "BatScope3Call{" +
                "callUuid=" + callUuid +
                ", callName='" + callName + '\'' +
                ", isEnabled=" + isEnabled +
                ", inspectionSystem=" + inspectionSystem +
                ", snr=" + snr +
                ", intervalPre=" + intervalPre +
                ", intervalPost=" + intervalPost +
                '}';
    }
}
