package ch.wsl.batscope4.taxonomyview.detail.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="filename" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="lowFreqLow95Fil" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="lowFreqMeanFil" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="lowFreqUp95Fil" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="highFreqLow95Fil" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="highFreqMeanFil" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="highFreqUp95Fil" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="peakFreqLow95" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="peakFreqMean" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="peakFreqUp95" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="callCount" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="durLow95Fil" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="durMeanFil" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="durUp95Fil" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="lowFreqLow95" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="lowFreqMean" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="lowFreqUp95" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="durLow95" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="durMean" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="durUp95" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="highFreqLow95" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="highFreqMean" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="highFreqUp95" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "value" })
public class CallSpectrogram {

	// The element's text content. @XmlValue is allowed only because this type has no child
	// elements, so adding an @XmlElement field here would make building the JAXB context fail.
	// Every other field is an attribute, and attributes take no part in propOrder, so it lists
	// only value.
	@XmlValue
	protected String value;
	// The attribute is "filename" in lower case, unlike "fileName" on AudioFile. XML names are
	// case-sensitive, so an attribute spelled the other way is not read into this field.
	@XmlAttribute(name = "filename", required = true)
	protected String filename;
	// required=true is not checked when reading without schema validation. A missing double
	// attribute leaves its field at 0.0, which looks the same as an explicit "0". Values follow
	// the xs:double lexical form, so "4.25E1" reads as 42.5, and "INF" and "NaN" are accepted.
	@XmlAttribute(name = "lowFreqLow95Fil", required = true)
	protected double lowFreqLow95Fil;
	@XmlAttribute(name = "lowFreqMeanFil", required = true)
	protected double lowFreqMeanFil;
	@XmlAttribute(name = "lowFreqUp95Fil", required = true)
	protected double lowFreqUp95Fil;
	// The Fil and unsuffixed attributes are separate values stored independently. lowFreq,
	// highFreq and dur each have both forms, while peakFreq has only the unsuffixed form.
	@XmlAttribute(name = "highFreqLow95Fil", required = true)
	protected double highFreqLow95Fil;
	@XmlAttribute(name = "highFreqMeanFil", required = true)
	protected double highFreqMeanFil;
	@XmlAttribute(name = "highFreqUp95Fil", required = true)
	protected double highFreqUp95Fil;
	// Each measure comes as a Low95, Mean and Up95 triple. Nothing in this class checks that the
	// three are ordered or consistent with one another.
	@XmlAttribute(name = "peakFreqLow95", required = true)
	protected double peakFreqLow95;
	@XmlAttribute(name = "peakFreqMean", required = true)
	protected double peakFreqMean;
	@XmlAttribute(name = "peakFreqUp95", required = true)
	protected double peakFreqUp95;
	// The only integer attribute. A decimal such as "12.0" is not a valid xs:int. An absent
	// attribute leaves 0, which cannot be told apart from a stated count of zero.
	@XmlAttribute(name = "callCount", required = true)
	protected int callCount;
	@XmlAttribute(name = "durLow95Fil", required = true)
	protected double durLow95Fil;
	@XmlAttribute(name = "durMeanFil", required = true)
	protected double durMeanFil;
	@XmlAttribute(name = "durUp95Fil", required = true)
	protected double durUp95Fil;
	@XmlAttribute(name = "lowFreqLow95", required = true)
	protected double lowFreqLow95;
	@XmlAttribute(name = "lowFreqMean", required = true)
	protected double lowFreqMean;
	@XmlAttribute(name = "lowFreqUp95", required = true)
	protected double lowFreqUp95;
	@XmlAttribute(name = "durLow95", required = true)
	protected double durLow95;
	@XmlAttribute(name = "durMean", required = true)
	protected double durMean;
	@XmlAttribute(name = "durUp95", required = true)
	protected double durUp95;
	@XmlAttribute(name = "highFreqLow95", required = true)
	protected double highFreqLow95;
	@XmlAttribute(name = "highFreqMean", required = true)
	protected double highFreqMean;
	@XmlAttribute(name = "highFreqUp95", required = true)
	protected double highFreqUp95;

	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getValue() {
		// Null on a new instance until it is set or read from XML.
		return this.value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setValue(final String value) {
		this.value = value;
	}

	/**
	 * Gets the value of the filename property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFilename() {
		return this.filename;
	}

	/**
	 * Sets the value of the filename property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setFilename(final String value) {
		this.filename = value;
	}

	/**
	 * Gets the value of the lowFreqLow95Fil property.
	 * 
	 */
	public double getLowFreqLow95Fil() {
		return lowFreqLow95Fil;
	}

	/**
	 * Sets the value of the lowFreqLow95Fil property.
	 * 
	 */
	public void setLowFreqLow95Fil(final double value) {
		// The setters store any double, including NaN or negative numbers, without range checks.
		// Marshalling writes them back exactly as stored.
		this.lowFreqLow95Fil = value;
	}

	/**
	 * Gets the value of the lowFreqMeanFil property.
	 * 
	 */
	public double getLowFreqMeanFil() {
		return lowFreqMeanFil;
	}

	/**
	 * Sets the value of the lowFreqMeanFil property.
	 * 
	 */
	public void setLowFreqMeanFil(final double value) {
		this.lowFreqMeanFil = value;
	}

	/**
	 * Gets the value of the lowFreqUp95Fil property.
	 * 
	 */
	public double getLowFreqUp95Fil() {
		return lowFreqUp95Fil;
	}

	/**
	 * Sets the value of the lowFreqUp95Fil property.
	 * 
	 */
	public void setLowFreqUp95Fil(final double value) {
		this.lowFreqUp95Fil = value;
	}

	/**
	 * Gets the value of the highFreqLow95Fil property.
	 * 
	 */
	public double getHighFreqLow95Fil() {
		return highFreqLow95Fil;
	}

	/**
	 * Sets the value of the highFreqLow95Fil property.
	 * 
	 */
	public void setHighFreqLow95Fil(final double value) {
		this.highFreqLow95Fil = value;
	}

	/**
	 * Gets the value of the highFreqMeanFil property.
	 * 
	 */
	public double getHighFreqMeanFil() {
		return highFreqMeanFil;
	}

	/**
	 * Sets the value of the highFreqMeanFil property.
	 * 
	 */
	public void setHighFreqMeanFil(final double value) {
		this.highFreqMeanFil = value;
	}

	/**
	 * Gets the value of the highFreqUp95Fil property.
	 * 
	 */
	public double getHighFreqUp95Fil() {
		return highFreqUp95Fil;
	}

	/**
	 * Sets the value of the highFreqUp95Fil property.
	 * 
	 */
	public void setHighFreqUp95Fil(final double value) {
		this.highFreqUp95Fil = value;
	}

	/**
	 * Gets the value of the peakFreqLow95 property.
	 * 
	 */
	public double getPeakFreqLow95() {
		return peakFreqLow95;
	}

	/**
	 * Sets the value of the peakFreqLow95 property.
	 * 
	 */
	public void setPeakFreqLow95(final double value) {
		this.peakFreqLow95 = value;
	}

	/**
	 * Gets the value of the peakFreqMean property.
	 * 
	 */
	public double getPeakFreqMean() {
		return peakFreqMean;
	}

	/**
	 * Sets the value of the peakFreqMean property.
	 * 
	 */
	public void setPeakFreqMean(final double value) {
		this.peakFreqMean = value;
	}

	/**
	 * Gets the value of the peakFreqUp95 property.
	 * 
	 */
	public double getPeakFreqUp95() {
		return peakFreqUp95;
	}

	/**
	 * Sets the value of the peakFreqUp95 property.
	 * 
	 */
	public void setPeakFreqUp95(final double value) {
		this.peakFreqUp95 = value;
	}

	/**
	 * Gets the value of the callCount property.
	 * 
	 */
	public int getCallCount() {
		// A plain int, so this getter cannot signal that the attribute was missing.
		return callCount;
	}

	/**
	 * Sets the value of the callCount property.
	 * 
	 */
	public void setCallCount(final int value) {
		this.callCount = value;
	}

	/**
	 * Gets the value of the durLow95Fil property.
	 * 
	 */
	public double getDurLow95Fil() {
		return durLow95Fil;
	}

	/**
	 * Sets the value of the durLow95Fil property.
	 * 
	 */
	public void setDurLow95Fil(final double value) {
		this.durLow95Fil = value;
	}

	/**
	 * Gets the value of the durMeanFil property.
	 * 
	 */
	public double getDurMeanFil() {
		return durMeanFil;
	}

	/**
	 * Sets the value of the durMeanFil property.
	 * 
	 */
	public void setDurMeanFil(final double value) {
		this.durMeanFil = value;
	}

	/**
	 * Gets the value of the durUp95Fil property.
	 * 
	 */
	public double getDurUp95Fil() {
		return durUp95Fil;
	}

	/**
	 * Sets the value of the durUp95Fil property.
	 * 
	 */
	public void setDurUp95Fil(final double value) {
		this.durUp95Fil = value;
	}

	/**
	 * Gets the value of the lowFreqLow95 property.
	 * 
	 */
	public double getLowFreqLow95() {
		return lowFreqLow95;
	}

	/**
	 * Sets the value of the lowFreqLow95 property.
	 * 
	 */
	public void setLowFreqLow95(final double value) {
		this.lowFreqLow95 = value;
	}

	/**
	 * Gets the value of the lowFreqMean property.
	 * 
	 */
	public double getLowFreqMean() {
		return lowFreqMean;
	}

	/**
	 * Sets the value of the lowFreqMean property.
	 * 
	 */
	public void setLowFreqMean(final double value) {
		this.lowFreqMean = value;
	}

	/**
	 * Gets the value of the lowFreqUp95 property.
	 * 
	 */
	public double getLowFreqUp95() {
		return lowFreqUp95;
	}

	/**
	 * Sets the value of the lowFreqUp95 property.
	 * 
	 */
	public void setLowFreqUp95(final double value) {
		this.lowFreqUp95 = value;
	}

	/**
	 * Gets the value of the durLow95 property.
	 * 
	 */
	public double getDurLow95() {
		return durLow95;
	}

	/**
	 * Sets the value of the durLow95 property.
	 * 
	 */
	public void setDurLow95(final double value) {
		this.durLow95 = value;
	}

	/**
	 * Gets the value of the durMean property.
	 * 
	 */
	public double getDurMean() {
		return durMean;
	}

	/**
	 * Sets the value of the durMean property.
	 * 
	 */
	public void setDurMean(final double value) {
		this.durMean = value;
	}

	/**
	 * Gets the value of the durUp95 property.
	 * 
	 */
	public double getDurUp95() {
		return durUp95;
	}

	/**
	 * Sets the value of the durUp95 property.
	 * 
	 */
	public void setDurUp95(final double value) {
		this.durUp95 = value;
	}

	/**
	 * Gets the value of the highFreqLow95 property.
	 * 
	 */
	public double getHighFreqLow95() {
		return highFreqLow95;
	}

	/**
	 * Sets the value of the highFreqLow95 property.
	 * 
	 */
	public void setHighFreqLow95(final double value) {
		this.highFreqLow95 = value;
	}

	/**
	 * Gets the value of the highFreqMean property.
	 * 
	 */
	public double getHighFreqMean() {
		return highFreqMean;
	}

	/**
	 * Sets the value of the highFreqMean property.
	 * 
	 */
	public void setHighFreqMean(final double value) {
		this.highFreqMean = value;
	}

	/**
	 * Gets the value of the highFreqUp95 property.
	 * 
	 */
	public double getHighFreqUp95() {
		return highFreqUp95;
	}

	/**
	 * Sets the value of the highFreqUp95 property.
	 * 
	 */
	public void setHighFreqUp95(final double value) {
		this.highFreqUp95 = value;
	}

}
