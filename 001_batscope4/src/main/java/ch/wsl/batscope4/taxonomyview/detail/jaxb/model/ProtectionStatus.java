package ch.wsl.batscope4.taxonomyview.detail.jaxb.model;

import ch.wsl.batscope4.taxonomyview.detail.redlist.RedListStatus;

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
 *       &lt;attribute name="switzerland" type="{http://batscope4.wsl.ch/taxonomy-detail}redListStatus" />
 *       &lt;attribute name="redlist" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class ProtectionStatus {

	/**
	 * Optional attribute, so switzerland is null when absent. The text is converted through
	 * RedListStatus's own binding.
	 */
	@XmlAttribute(name = "switzerland")
	protected RedListStatus switzerland;
	@XmlAttribute(name = "redlist")
	protected String redlist;

	/**
	 * Gets the value of the switzerland property.
	 * 
	 * @return possible object is {@link RedListStatus }
	 * 
	 */
	public RedListStatus getSwitzerland() {
		return switzerland;
	}

	/**
	 * Sets the value of the switzerland property.
	 * 
	 * @param value allowed object is {@link RedListStatus }
	 * 
	 */
	public void setSwitzerland(final RedListStatus value) {
		this.switzerland = value;
	}

	/**
	 * Gets the value of the redlist property. An empty string is returned if no
	 * value is set.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getRedlist() {
		// setRedlist(null) and setRedlist("") look the same through this getter. When marshalling,
		// though, null leaves the attribute out, while "" writes redlist="".
		if (redlist == null) {
			return "";
		}
		return redlist;
	}

	/**
	 * Sets the value of the redlist property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setRedlist(final String value) {
		this.redlist = value;
	}

}
