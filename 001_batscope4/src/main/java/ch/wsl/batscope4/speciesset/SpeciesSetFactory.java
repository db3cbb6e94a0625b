/*
 * Builds a SpeciesSet from a species set directory. It reads species-set-config.xml inside that
 * directory through the JAXB loader, then combines the config values with a taxonomy version
 * supplied by the caller.
 */
package ch.wsl.batscope4.speciesset;

import ch.wsl.batscope4.api.util.STFTSettings;
import ch.wsl.batscope4.main.speciesset.config.jaxb.SpeciesSetConfigurationJaxb;
import ch.wsl.batscope4.main.speciesset.config.jaxb.model.SpeciesSetConfiguration;

import java.nio.file.Path;

import javax.annotation.Nonnull;

public class SpeciesSetFactory {
    private final SpeciesSetConfigurationJaxb speciesSetConfigurationJaxb;

    public SpeciesSetFactory() {
        this.speciesSetConfigurationJaxb = new SpeciesSetConfigurationJaxb();
    }

    SpeciesSet newFromDirectory(@Nonnull final Path speciesSetDirectory, @Nonnull final String taxonomyVersion) {
        final SpeciesSetConfiguration speciesSetConfiguration = loadSpeciesSetConfiguration(speciesSetDirectory);
        final SpeciesSetConfiguration.CallSTFT callSTFT = speciesSetConfiguration.getCallSTFT();
        final SpeciesSetConfiguration.SequenceSTFT sequenceSTFT = speciesSetConfiguration.getSequenceSTFT();
        final SpeciesSetConfiguration.ToolDefaults toolDefaults = speciesSetConfiguration.getToolDefaults();
        // The identifier is the directory's last name element, so "/sets/ch.demo" gives "ch.demo",
        // while a name that fails SpeciesSet's pattern, such as "demo", throws. Each STFT group is
        // passed as FFT size, window size and hop size. Tool defaults are optional in the config;
        // when they are absent, the set gets null rather than empty defaults.
        return new SpeciesSet(
                speciesSetDirectory.getFileName().toString(),
                taxonomyVersion,
                speciesSetConfiguration.getDisplayName(),
                speciesSetConfiguration.getBuild(),
                speciesSetConfiguration.getSamplerate().getHz(),
                new STFTSettings(
                        sequenceSTFT.getFftSize(),
                        sequenceSTFT.getWindowSize(),
                        sequenceSTFT.getHopSize()),
                new STFTSettings(
                        callSTFT.getFftSize(),
                        callSTFT.getWindowSize(),
                        callSTFT.getHopSize()),
                (toolDefaults == null) ?
                        null
                        :
                        new SpeciesSet.ToolDefaults(
                                toolDefaults.getCutter(),
                                toolDefaults.getInspector(),
                                toolDefaults.getClassifiers()));
    }

    private SpeciesSetConfiguration loadSpeciesSetConfiguration(@Nonnull final Path speciesSetDirectory) {
        // The config file name is fixed and resolved against the given directory.
        return speciesSetConfigurationJaxb.loadSpeciesSetConfiguration(
                speciesSetDirectory.resolve("species-set-config.xml"));
    }
}
