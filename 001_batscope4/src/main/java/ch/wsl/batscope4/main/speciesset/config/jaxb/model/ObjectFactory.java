package ch.wsl.batscope4.main.speciesset.config.jaxb.model;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * ch.wsl.batscope4.main.speciesset.config.jaxb.model package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content.
 * The Java representation of XML content can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in
 * this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * ch.wsl.batscope4.main.speciesset.config.jaxb.model
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Each nested static class has its own factory method, so JAXB can create them when reading a
     * configuration file.
     */
    public SpeciesSetConfiguration createSpeciesSetConfiguration() {
        return new SpeciesSetConfiguration();
    }

    public SpeciesSetConfiguration.Samplerate createSpeciesSetConfigurationSamplerate() {
        return new SpeciesSetConfiguration.Samplerate();
    }

    public SpeciesSetConfiguration.SequenceSTFT createSpeciesSetConfigurationSequenceSTFT() {
        return new SpeciesSetConfiguration.SequenceSTFT();
    }

    public SpeciesSetConfiguration.CallSTFT createSpeciesSetConfigurationCallSTFT() {
        return new SpeciesSetConfiguration.CallSTFT();
    }

    public SpeciesSetConfiguration.ToolDefaults createSpeciesSetConfigurationToolDefaults() {
        return new SpeciesSetConfiguration.ToolDefaults();
    }


}
