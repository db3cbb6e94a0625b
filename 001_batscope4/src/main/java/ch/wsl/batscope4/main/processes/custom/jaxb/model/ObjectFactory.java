package ch.wsl.batscope4.main.processes.custom.jaxb.model;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * ch.wsl.batscope4.main.processes.custom.jaxb.model package.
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
     * ch.wsl.batscope4.main.processes.custom.jaxb.model
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link SavedProcess }
     * 
     */
    public SavedProcess createSavedProcess() {
        // JAXB finds this registry through @XmlRegistry. Each method just calls the no-arg
        // constructor, so a new model class also gets its own create method here.
        return new SavedProcess();
    }

    /**
     * Create an instance of {@link CommonStage }
     * 
     */
    public CommonStage createCommonStage() {
        // There is no factory for Stage because it is abstract. Only its two subclasses are ever
        // created.
        return new CommonStage();
    }

    /**
     * Create an instance of {@link RunCustomProcessStage }
     * 
     */
    public RunCustomProcessStage createRunCustomProcessStage() {
        return new RunCustomProcessStage();
    }

    /**
     * Create an instance of {@link Processes }
     * 
     */
    public Processes createProcesses() {
        return new Processes();
    }

    /**
     * Create an instance of {@link Process }
     * 
     */
    public Process createProcess() {
        return new Process();
    }

}
