/*
 * Holds the detail data for one taxon: its red list status plus lists of audio files, call
 * spectrograms, literature sources and web links. Single items are appended directly. Literature
 * and Weblinks containers are unpacked, so only their inner entries are stored. The getters return
 * read-only views of the live lists, so later additions show through them.
 */
package ch.wsl.batscope4.taxonomyview.detail;

import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.AudioFile;
import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.CallSpectrogram;
import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.Literature;
import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.Source;
import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.Weblink;
import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.Weblinks;
import ch.wsl.batscope4.taxonomyview.detail.redlist.RedListStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import javax.annotation.Nonnull;

public final class TaxonDetail {

    private final List<AudioFile> audioFileList = new ArrayList<>(5);

    private final List<CallSpectrogram> callSpectrogramList = new ArrayList<>(5);

    private final List<Source> literatureSources = new ArrayList<>(5);

    private final RedListStatus redListStatus;

    private final List<Weblink> weblinkList = new ArrayList<>(5);


    public TaxonDetail(@Nonnull final RedListStatus redListStatus) {
        this.redListStatus = redListStatus;
    }

    /**
     * Without a known status, the taxon gets RedListStatus.NA.
     */
    public TaxonDetail() {
        this(RedListStatus.NA);
    }

    /**
     * Applies the extractor to the container and appends its entries; an empty result leaves the
     * target untouched. For example, a Weblinks holding three links adds three Weblink entries.
     */
    private static <S, T> void addIfNotEmpty(@Nonnull final Collection<T> target,
                                             @Nonnull final Function<S, List<T>> sourceFunction,
                                             @Nonnull final S source) {
        final List<T> tmp = sourceFunction.apply(source);
        if (!tmp.isEmpty()) {
            target.addAll(tmp);
        }
    }

    public void addCallSpectrogram(@Nonnull final CallSpectrogram callSpectrogram) {
        callSpectrogramList.add(callSpectrogram);
    }

    public void addLiterature(@Nonnull final Literature literature) {
        // Only the Source entries are kept; the Literature wrapper itself is not stored.
        addIfNotEmpty(literatureSources, Literature::getSource, literature);
    }

    public void addAudioFile(@Nonnull final AudioFile audioFile) {
        audioFileList.add(audioFile);
    }

    public void addWeblinks(@Nonnull final Weblinks weblinks) {
        addIfNotEmpty(weblinkList, Weblinks::getWeblink, weblinks);
    }

    public String getRedListStatusDescription() {
        return this.redListStatus.getDescription();
    }

    /**
     * Callers cannot modify the returned list, but it reflects any spectrograms added afterwards.
     */
    public List<CallSpectrogram> getCallSpectrograms() {
        return Collections.unmodifiableList(callSpectrogramList);
    }

    public List<Source> getLiterature() {
        return Collections.unmodifiableList(literatureSources);
    }

    public List<AudioFile> getAudioFiles() {
        return Collections.unmodifiableList(audioFileList);
    }

    public List<Weblink> getWeblinks() {
        return Collections.unmodifiableList(weblinkList);
    }
}
