package ch.wsl.batscope4.taxonomyview.detail.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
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
 *       &lt;all>
 *         &lt;element ref="{http://batscope4.wsl.ch/taxonomy-detail}protectionStatus"/>
 *         &lt;element ref="{http://batscope4.wsl.ch/taxonomy-detail}acoustics"/>
 *         &lt;element ref="{http://batscope4.wsl.ch/taxonomy-detail}weblinks"/>
 *       &lt;/all>
 *       &lt;attribute name="taxon" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "taxonomyDetail")
public class TaxonomyDetail {

	// An empty propOrder maps the schema's xs:all, so protectionStatus, acoustics and weblinks may
	// appear in any order, each at most once. Element names come from the field names, so renaming
	// a field changes the XML. Each field stays null when its element is absent.
	protected ProtectionStatus protectionStatus;
	protected Acoustics acoustics;
	protected Weblinks weblinks;
	// Optional attribute; it stays null when the root element has no taxon.
	@XmlAttribute(name = "taxon")
	protected String taxon;

	/**
	 * Gets the value of the protectionStatus property.
	 * 
	 * @return possible object is {@link ProtectionStatus }
	 * 
	 */
	public ProtectionStatus getProtectionStatus() {
		// May be null, as may getAcoustics and getWeblinks, when the element is missing from the
		// document.
		return protectionStatus;
	}

	/**
	 * Sets the value of the protectionStatus property.
	 * 
	 * @param value allowed object is {@link ProtectionStatus }
	 * 
	 */
	public void setProtectionStatus(final ProtectionStatus value) {
		this.protectionStatus = value;
	}

	/**
	 * Gets the value of the acoustics property.
	 * 
	 * @return possible object is {@link Acoustics }
	 * 
	 */
	public Acoustics getAcoustics() {
		return acoustics;
	}

	/**
	 * Sets the value of the acoustics property.
	 * 
	 * @param value allowed object is {@link Acoustics }
	 * 
	 */
	public void setAcoustics(final Acoustics value) {
		this.acoustics = value;
	}

	/**
	 * Gets the value of the weblinks property.
	 * 
	 * @return possible object is {@link Weblinks }
	 * 
	 */
	public Weblinks getWeblinks() {
		return weblinks;
	}

	/**
	 * Sets the value of the weblinks property.
	 * 
	 * @param value allowed object is {@link Weblinks }
	 * 
	 */
	public void setWeblinks(final Weblinks value) {
		this.weblinks = value;
	}

	/**
	 * Gets the value of the taxon property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTaxon() {
		return taxon;
	}

	/**
	 * Sets the value of the taxon property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setTaxon(final String value) {
		this.taxon = value;
	}

}
