/*
 * Builds a TaxonDetail from a taxon directory. It loads that directory's detail.xml through one
 * shared JAXB helper and accepts the result only if the XML's taxon name matches the end of the
 * directory path. It then copies the Swiss red-list status, call spectrograms, literature, audio
 * files and web links into a new TaxonDetail. Spectrograms and audio files are kept only when the
 * matching "<name>.png" or "<name>.wav" exists and is readable in the same directory, and absent
 * sections are skipped. On a name mismatch, an empty TaxonDetail is returned instead.
 */
package ch.wsl.batscope4.taxonomyview.detail.util;

import ch.wsl.batscope4.taxonomyview.detail.TaxonDetail;
import ch.wsl.batscope4.taxonomyview.detail.jaxb.TaxonomyDetailJaxb;
import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.Acoustics;
import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.AudioFile;
import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.AudioFiles;
import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.CallSpectrogram;
import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.CallSpectrograms;
import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.Literature;
import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.ProtectionStatus;
import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.TaxonomyDetail;
import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.Weblinks;
import ch.wsl.batscope4.taxonomyview.detail.redlist.RedListStatus;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The {@link TaxonDetailFactory} creates {@link TaxonDetail} objects from a given taxon data directory.
 * <p>
 */
public final class TaxonDetailFactory {

    private static final Logger logger = LoggerFactory.getLogger(TaxonDetailFactory.class);

    /**
     * A single JAXB helper is shared by every call, since the class only has static methods.
     */
    private final static TaxonomyDetailJaxb jaxb = new TaxonomyDetailJaxb();

    /**
     * Do not instantiate.
     */
    private TaxonDetailFactory() {
    }

    /**
     * Creates a new {@link TaxonDetail} object from a given taxon data directory.
     *
     * @param taxonDetailDirectory The taxon detail directory. Must not be null.
     * @return The taxon detail object for the taxon data directory. Cannot be null, but might be empty.
     */
    public static TaxonDetail newTaxonDetail(@Nonnull final Path taxonDetailDirectory) {
        Path taxonDetailXml = taxonDetailDirectory.resolve("detail.xml");
        TaxonomyDetail detail = jaxb.loadTaxonomyDetail(taxonDetailXml);

        // The XML is trusted only when its taxon name matches the directory, so a detail file
        // copied into the wrong folder yields an empty detail.
        if (isTaxonomyDetailValid(detail, taxonDetailDirectory)) {
            RedListStatus redListStatus = determineRedListStatusSwitzerland(detail);
            TaxonDetail taxonDetail = new TaxonDetail(redListStatus);

            Acoustics acoustics = detail.getAcoustics();
            processAcoustics(acoustics, taxonDetail, taxonDetailDirectory);

            Weblinks weblinks = detail.getWeblinks();
            processWeblinks(weblinks, taxonDetail);

            return taxonDetail;
        }
        return new TaxonDetail();
    }

    /**
     * A missing protection-status section maps to RedListStatus.NA; otherwise the Switzerland
     * entry is used as given.
     */
    private static RedListStatus determineRedListStatusSwitzerland(@Nonnull final TaxonomyDetail detail) {
        ProtectionStatus protectionStatus = detail.getProtectionStatus();
        if (protectionStatus != null) {
            return protectionStatus.getSwitzerland();
        }
        return RedListStatus.NA;
    }

    private static void processWeblinks(@Nullable final Weblinks weblinks, @Nonnull final TaxonDetail taxonDetail) {
        if (weblinks == null) {
            return;
        }
        taxonDetail.addWeblinks(weblinks);
    }

    private static void processAcoustics(@Nullable final Acoustics acoustics,
                                         @Nonnull final TaxonDetail taxonDetail,
                                         @Nonnull final Path taxonDetailDirectory) {
        // When the acoustics section is absent, no spectrograms, literature or audio files are
        // added at all.
        if (acoustics != null) {
            CallSpectrograms callSpectrograms = acoustics.getCallSpectrograms();
            processCallSpectrograms(callSpectrograms, taxonDetail, taxonDetailDirectory);

            Literature literature = acoustics.getLiterature();
            processLiterature(literature, taxonDetail);

            AudioFiles audioFiles = acoustics.getAudioFiles();
            processAudioFiles(audioFiles, taxonDetail, taxonDetailDirectory);
        }
    }

    private static void processAudioFiles(@Nullable final AudioFiles audioFiles,
                                          @Nonnull final TaxonDetail taxonDetail,
                                          @Nonnull final Path taxonDetailDirectory) {
        if (audioFiles != null) {
            List<AudioFile> audioFileList = audioFiles.getAudioFile();
            // Entries are added in XML order; those whose WAV file is missing or unreadable are
            // dropped without logging.
            audioFileList.stream()
                         .filter(audioFile -> isAudioFileValid(audioFile, taxonDetailDirectory))
                         .forEach(taxonDetail::addAudioFile);
        }
    }

    private static boolean isAudioFileValid(@Nonnull final AudioFile audioFile, @Nonnull final Path taxonDetailDirectory) {
        String audioFileName = audioFile.getFileName();
        // The XML name carries no extension: "call1" becomes "call1.wav", resolved against the
        // taxon directory.
        String filename = String.format("%s.wav", audioFileName);
        Path audioFilePath = taxonDetailDirectory.resolve(filename);
        return Files.exists(audioFilePath) && Files.isReadable(audioFilePath);
    }

    private static void processLiterature(@Nullable final Literature literature, @Nonnull final TaxonDetail taxonDetail) {
        if (literature != null) {
            taxonDetail.addLiterature(literature);
        }
    }

    private static void processCallSpectrograms(@Nullable final CallSpectrograms callSpectrograms,
                                                @Nonnull final TaxonDetail taxonDetail,
                                                @Nonnull final Path taxonDetailDirectory) {
        if (callSpectrograms != null) {
            List<CallSpectrogram> callSpectrogramList = callSpectrograms.getCallSpectrogram();
            // Entries are added in XML order; those without a readable PNG are dropped.
            callSpectrogramList.stream().
                                       filter(callSpectrogram -> isCallSpectrogramValid(callSpectrogram, taxonDetailDirectory)).
                                       forEach(taxonDetail::addCallSpectrogram);
        }
    }

    private static boolean isCallSpectrogramValid(@Nonnull final CallSpectrogram callSpectrogram,
                                                  @Nonnull final Path taxonDetailDirectory) {
        String imageFileName = callSpectrogram.getFilename();
        // As with audio, "spec1" becomes "spec1.png" in the same directory.
        String filename = String.format("%s.png", imageFileName);
        Path imageFilePath = taxonDetailDirectory.resolve(filename);
        return Files.exists(imageFilePath) && Files.isReadable(imageFilePath);
    }

    private static boolean isTaxonomyDetailValid(@Nonnull final TaxonomyDetail detail, @Nonnull final Path taxonDetailDir) {
        String taxon = detail.getTaxon();
        // Path.endsWith(String) compares whole name elements. A directory ".../Myotis myotis"
        // matches the taxon "Myotis myotis", but ".../Myotis" does not match "otis".
        return taxonDetailDir.endsWith(taxon);
    }
}
