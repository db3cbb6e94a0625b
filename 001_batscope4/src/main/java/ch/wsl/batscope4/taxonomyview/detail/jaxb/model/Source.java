package ch.wsl.batscope4.taxonomyview.detail.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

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
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="duration" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="maxEnergyFreq" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="maxFreq" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="minFreq" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="bandwidth" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="interval" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="comment" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Source {

	/**
	 * name is the only required attribute. All the others are optional and stay null when absent.
	 */
	@XmlAttribute(name = "name", required = true)
	protected String name;
	/**
	 * Frequency, duration and interval values are kept as free text, not numbers. Any parsing or
	 * unit handling is left to the caller.
	 */
	@XmlAttribute(name = "duration")
	protected String duration;
	@XmlAttribute(name = "maxEnergyFreq")
	protected String maxEnergyFreq;
	@XmlAttribute(name = "maxFreq")
	protected String maxFreq;
	@XmlAttribute(name = "minFreq")
	protected String minFreq;
	@XmlAttribute(name = "bandwidth")
	protected String bandwidth;
	@XmlAttribute(name = "interval")
	protected String interval;
	@XmlAttribute(name = "comment")
	protected String comment;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		// Unlike ProtectionStatus.getRedlist, the getters here return null rather than "" for a
		// missing attribute.
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setName(final String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the duration property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDuration() {
		return duration;
	}

	/**
	 * Sets the value of the duration property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDuration(final String value) {
		this.duration = value;
	}

	/**
	 * Gets the value of the maxEnergyFreq property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMaxEnergyFreq() {
		return maxEnergyFreq;
	}

	/**
	 * Sets the value of the maxEnergyFreq property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setMaxEnergyFreq(final String value) {
		this.maxEnergyFreq = value;
	}

	/**
	 * Gets the value of the maxFreq property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMaxFreq() {
		return maxFreq;
	}

	/**
	 * Sets the value of the maxFreq property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setMaxFreq(final String value) {
		this.maxFreq = value;
	}

	/**
	 * Gets the value of the minFreq property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMinFreq() {
		return minFreq;
	}

	/**
	 * Sets the value of the minFreq property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setMinFreq(final String value) {
		this.minFreq = value;
	}

	/**
	 * Gets the value of the bandwidth property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBandwidth() {
		return bandwidth;
	}

	/**
	 * Sets the value of the bandwidth property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setBandwidth(final String value) {
		this.bandwidth = value;
	}

	/**
	 * Gets the value of the interval property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getInterval() {
		return interval;
	}

	/**
	 * Sets the value of the interval property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setInterval(final String value) {
		this.interval = value;
	}

	/**
	 * Gets the value of the comment property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Sets the value of the comment property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setComment(final String value) {
		this.comment = value;
	}

}
