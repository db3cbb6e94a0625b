// Stand-in for the classifier plug-ins: names the taxa whose frequency band, read from the species
// set's model folder, holds the call's peak frequency.
package ch.wsl.batscope4.standin;

import ch.wsl.batscope4.api.classify.Classifier;
import ch.wsl.batscope4.api.classify.ClassifierResponse;
import ch.wsl.batscope4.api.inspect.InspectorFeature;
import ch.wsl.batscope4.api.spectrogram.SpectrogramFactory;
import ch.wsl.batscope4.api.util.STFTSettings;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioInputStream;

import org.pf4j.Extension;

/**
 * The bands file, &lt;model folder&gt;/bands.csv, has lines "taxon;call type;low kHz;high kHz"
 * ('#' starts a comment line); taxon and call type are names of the species set's taxonomy. The
 * peak frequency is the call's FreqPeakFIL feature, else FreqPeakRAW, else measured from the audio
 * by {@link SpectrogramInspector}. Each band holding it gives a response whose confidence is 1 at
 * the band's centre and falls linearly to 0.5 at its edges.
 */
@Extension
public class BandClassifier implements Classifier {

    static final String BANDS_FILE = "bands.csv";

    private record Band(String taxon, String callType, double low, double high) {
    }

    private List<Band> bands;

    @Override
    public void init() {
        Path file = StandInPlugin.current().getModelPath().resolve(BANDS_FILE);
        List<Band> read = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(file)) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    String[] cells = line.split(";");
                    read.add(new Band(cells[0].trim(), cells[1].trim(), Double.parseDouble(cells[2]), Double.parseDouble(cells[3])));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the frequency bands " + file, e);
        }
        bands = read;
    }

    @Override
    public List<ClassifierResponse> classify(Map<String, Double> parameters, AudioInputStream audioInputStream) {
        Double peak = parameters.get(InspectorFeature.FreqPeakFIL.label());
        if (peak == null) {
            peak = parameters.get(InspectorFeature.FreqPeakRAW.label());
        }
        if (peak == null) {
            peak = SpectrogramFactory.createSpectrogram(audioInputStream, new STFTSettings(256, 256, 64))
                    .inspectAndFilter(new SpectrogramInspector(), audioInputStream, 0).get(InspectorFeature.FreqPeakFIL.label());
        }
        List<ClassifierResponse> responses = new ArrayList<>();
        for (Band band : bands) {
            if (peak != null && peak >= band.low() && peak <= band.high()) {
                double halfWidth = (band.high() - band.low()) / 2;
                double distance = Math.abs(peak - (band.low() + halfWidth));
                responses.add(new ClassifierResponse(band.taxon(), band.callType(), 1 - 0.5 * distance / halfWidth));
            }
        }
        return responses;
    }

    @Override
    public Map<String, String> getParameters() {
        return Map.of();
    }

    @Override
    public String getModelName() {
        Path modelPath = StandInPlugin.current().getModelPath();
        return modelPath.getParent().getFileName() + "/" + modelPath.getFileName() + "/" + BANDS_FILE;
    }

    @Override
    public String getClassifierName() {
        return "Frequency Band Classifier";
    }

    @Override
    public String getClassifierShortName() {
        return "FBC";
    }

    @Override
    public String getName() {
        return "Frequency Band Classifier";
    }

    @Override
    public String getAuthor() {
        return StandInPlugin.AUTHOR;
    }

    @Override
    public String getVersion() {
        return StandInPlugin.VERSION;
    }
}
