package ch.wsl.batscope4.main.speciesset.config.jaxb.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One species set config file.
 * 
 * <p>
 * Holds the sample rate, the sequence and call STFT parameters and the tool defaults as elements, plus the display
 * name, build id and minimum number of samples as attributes.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "speciesSetConfiguration")
public class SpeciesSetConfiguration {

  /**
   * Sample rate of all templates in this species set.
   * 
   * 
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "")
  public static class Samplerate
  {

    /** Value in Hz. */
    @XmlAttribute(name = "hz", required = true)
    protected int hz;

    /**
     * The value is a primitive int. A required attribute always sets it on load; an instance built
     * in code reads 0 until it is set.
     */
    public int getHz() {
      return hz;
    }

    public void setHz(int value) {
      this.hz = value;
    }

  }

  /**
   * Defines STFT params that are used for the sequence display.
   * 
   * 
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "")
  public static class SequenceSTFT
  {

    /** Size of the DFT, e.g. 1024. */
    @XmlAttribute(name = "fftSize", required = true)
    protected int fftSize;

    /** Size of the window function, e.g. 256. */
    @XmlAttribute(name = "windowSize", required = true)
    protected int windowSize;

    /** Hop size, e.g. 64. */
    @XmlAttribute(name = "hopSize", required = true)
    protected int hopSize;

    public int getFftSize() {
      return fftSize;
    }

    public void setFftSize(int value) {
      this.fftSize = value;
    }

    public int getWindowSize() {
      return windowSize;
    }

    public void setWindowSize(int value) {
      this.windowSize = value;
    }

    /**
     * With the example values, windowSize 256 and hopSize 64, consecutive windows overlap by 256 -
     * 64 = 192 samples.
     */
    public int getHopSize() {
      return hopSize;
    }

    public void setHopSize(int value) {
      this.hopSize = value;
    }

  }

  // All four elements are required. The empty propOrder lets them appear in any order in the file.
  @XmlElement(required = true)
  protected Samplerate samplerate;
  @XmlElement(required = true)
  protected SequenceSTFT sequenceSTFT;
  @XmlElement(required = true)
  protected CallSTFT callSTFT;
  @XmlElement(required = true)
  protected ToolDefaults toolDefaults;

  /**
   * Name displayable to the end user.
   * 
   */
  @XmlAttribute(name = "displayName", required = true)
  protected String displayName;

  /**
   * Build id. The getter returns "" if unset.
   * 
   */
  @XmlAttribute(name = "build")
  protected String build;

  /**
   * Min. number of samples needed as classifier input. Null if unset.
   * 
   */
  @XmlAttribute(name = "minSamples")
  protected Integer minSamples;

  public Samplerate getSamplerate() {
    return samplerate;
  }

  public void setSamplerate(Samplerate value) {
    this.samplerate = value;
  }

  public SequenceSTFT getSequenceSTFT() {
    return sequenceSTFT;
  }

  public void setSequenceSTFT(SequenceSTFT value) {
    this.sequenceSTFT = value;
  }

  public CallSTFT getCallSTFT() {
    return callSTFT;
  }

  public void setCallSTFT(CallSTFT value) {
    this.callSTFT = value;
  }

  public ToolDefaults getToolDefaults() {
    return toolDefaults;
  }

  public void setToolDefaults(ToolDefaults value) {
    this.toolDefaults = value;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String value) {
    this.displayName = value;
  }

  /**
   * Defaults to the empty string if unavailable in the XML.
   *
   * @return Build  number such as "1.0.1", never null.
   */
  public String getBuild() {
    // An unset attribute is mapped to "" so callers can display or compare it without a null
    // check. The field itself may still be null.
    if (build == null) {
      return "";
    }
    return build;
  }

  public void setBuild(String value) {
    this.build = value;
  }

  /**
   * @return Min. number of samples or null if unset.
   */
  public Integer getMinSamples() {
    // The value is a boxed Integer so that a missing attribute stays distinct from an explicit 0.
    return minSamples;
  }

  public void setMinSamples(Integer value) {
    this.minSamples = value;
  }

  /**
   * Defines STFT params that are used for within single template instance.
   * 
   * 
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "")
  public static class CallSTFT
  {

    /** Size of the DFT, e.g. 1024. */
    @XmlAttribute(name = "fftSize", required = true)
    protected int fftSize;

    /** Size of the window function, e.g. 256. */
    @XmlAttribute(name = "windowSize", required = true)
    protected int windowSize;

    /** Hop size, e.g. 64. */
    @XmlAttribute(name = "hopSize", required = true)
    protected int hopSize;

    /**
     * These are the same three attributes as SequenceSTFT, but in a separate type bound to the
     * callSTFT element, so the two can be set independently.
     */
    public int getFftSize() {
      return fftSize;
    }

    public void setFftSize(int value) {
      this.fftSize = value;
    }

    public int getWindowSize() {
      return windowSize;
    }

    public void setWindowSize(int value) {
      this.windowSize = value;
    }

    public int getHopSize() {
      return hopSize;
    }

    public void setHopSize(int value) {
      this.hopSize = value;
    }

  }

  /**
   * Tool defaults. If it is not possible to get any defaults, the this is left empty.
   * <p>
   * Best practice: Provide defaults as they really are used within your species set.
   *
   *
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = {
      "cutter",
      "inspector",
      "classifiers"
  })
  public static class ToolDefaults
  {

    /**
     * Display name of cutter component.
     *
     */
    @XmlElement(required = true, defaultValue = "")
    protected String cutter;

    /**
     * Default inspector component, eg. "Spectrum", "Oscillogram", several combinations...
     *
     */
    @XmlElement(required = true, defaultValue = "")
    protected String inspector;

    /**
     * List of classifiers that are enabled by default.
     *
     */
    @XmlElement(defaultValue = "")
    protected List<String> classifiers;

    // This is null on an instance built in code until set. The defaultValue of "" only applies
    // when the element is present in the document but empty.
    public String getCutter() {
      return cutter;
    }

    public void setCutter(String value) {
      this.cutter = value;
    }

    public String getInspector() {
      return inspector;
    }

    public void setInspector(String value) {
      this.inspector = value;
    }

    /**
     * Initializes lazily.
     *
     * @return List of classifiers that are enabled by default. Possibly empty.
     */
    public List<String> getClassifiers() {
      // Classifiers are optional and may repeat. Creating the list lazily keeps the getter from
      // returning null when none are listed.
      if (classifiers == null) {
        classifiers = new ArrayList<>();
      }
      return classifiers;
    }

  }

}
