package ch.wsl.batscope4.taxonomyview.detail.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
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
 *       &lt;attribute name="tabname" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="disableJavaScript" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="url" use="required" type="{http://www.w3.org/2001/XMLSchema}anyURI" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Weblink {

	/**
	 * tabname and url are required by the schema, but without validation a missing one simply
	 * stays null.
	 */
	@XmlAttribute(name = "tabname", required = true)
	protected String tabname;
	/**
	 * Kept as a String, not a boolean. Interpreting values such as "true" is left to the caller,
	 * and the attribute is null when absent.
	 */
	@XmlAttribute(name = "disableJavaScript")
	protected String disableJavaScript;
	/**
	 * Declared anyURI but held as a String. This class neither parses nor checks the URL.
	 */
	@XmlAttribute(name = "url", required = true)
	@XmlSchemaType(name = "anyURI")
	protected String url;

	/**
	 * Gets the value of the tabname property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTabname() {
		return tabname;
	}

	/**
	 * Sets the value of the tabname property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setTabname(final String value) {
		this.tabname = value;
	}

	/**
	 * Gets the value of the disableJavaScript property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDisableJavaScript() {
		return disableJavaScript;
	}

	/**
	 * Sets the value of the disableJavaScript property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDisableJavaScript(final String value) {
		this.disableJavaScript = value;
	}

	/**
	 * Gets the value of the url property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Sets the value of the url property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setUrl(final String value) {
		this.url = value;
	}

}
