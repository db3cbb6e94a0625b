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
 *       &lt;attribute name="fileName" use="required" type="{http://www.w3.org/2001/XMLSchema}anyURI" />
 *       &lt;attribute name="fftSize" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="windowSize" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="hopSize" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class AudioFile {

	/**
	 * required=true is not enforced when reading without schema validation. A missing int
	 * attribute leaves its field at 0, so 0 cannot be told apart from absence.
	 */
	@XmlAttribute(name = "fileName", required = true)
	@XmlSchemaType(name = "anyURI")
	protected String fileName;
	/**
	 * fileName is declared anyURI but held as a plain String; this class does no URI parsing or
	 * checking.
	 */
	@XmlAttribute(name = "fftSize", required = true)
	protected int fftSize;
	@XmlAttribute(name = "windowSize", required = true)
	protected int windowSize;
	@XmlAttribute(name = "hopSize", required = true)
	protected int hopSize;

	/**
	 * Gets the value of the fileName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Sets the value of the fileName property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setFileName(final String value) {
		this.fileName = value;
	}

	/**
	 * Gets the value of the fftSize property.
	 * 
	 */
	public int getFftSize() {
		return fftSize;
	}

	/**
	 * Sets the value of the fftSize property.
	 * 
	 */
	public void setFftSize(final int value) {
		this.fftSize = value;
	}

	/**
	 * Gets the value of the windowSize property.
	 * 
	 */
	public int getWindowSize() {
		return windowSize;
	}

	/**
	 * Sets the value of the windowSize property.
	 * 
	 */
	public void setWindowSize(final int value) {
		this.windowSize = value;
	}

	/**
	 * Gets the value of the hopSize property.
	 * 
	 */
	public int getHopSize() {
		return hopSize;
	}

	/**
	 * Sets the value of the hopSize property.
	 * 
	 */
	public void setHopSize(final int value) {
		this.hopSize = value;
	}

}
