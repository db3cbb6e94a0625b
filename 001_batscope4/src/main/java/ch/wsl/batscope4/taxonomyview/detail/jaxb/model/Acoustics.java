package ch.wsl.batscope4.taxonomyview.detail.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *       &lt;sequence>
 *         &lt;element ref="{http://batscope4.wsl.ch/taxonomy-detail}callSpectrograms"/>
 *         &lt;element ref="{http://batscope4.wsl.ch/taxonomy-detail}literature"/>
 *         &lt;element ref="{http://batscope4.wsl.ch/taxonomy-detail}audioFiles"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "callSpectrograms", "literature", "audioFiles" })
public class Acoustics {

	// With field access and no annotations, each element takes its name from the field, so
	// renaming a field changes the XML element it reads. propOrder fixes the written order as
	// callSpectrograms, literature, audioFiles, as the schema sequence requires. Any of the three
	// stays null when its element is absent.
	protected CallSpectrograms callSpectrograms;
	protected Literature literature;
	protected AudioFiles audioFiles;

	/**
	 * Gets the value of the callSpectrograms property.
	 * 
	 * @return possible object is {@link CallSpectrograms }
	 * 
	 */
	public CallSpectrograms getCallSpectrograms() {
		return callSpectrograms;
	}

	/**
	 * Sets the value of the callSpectrograms property.
	 * 
	 * @param value allowed object is {@link CallSpectrograms }
	 * 
	 */
	public void setCallSpectrograms(final CallSpectrograms value) {
		this.callSpectrograms = value;
	}

	/**
	 * Gets the value of the literature property.
	 * 
	 * @return possible object is {@link Literature }
	 * 
	 */
	public Literature getLiterature() {
		return literature;
	}

	/**
	 * Sets the value of the literature property.
	 * 
	 * @param value allowed object is {@link Literature }
	 * 
	 */
	public void setLiterature(final Literature value) {
		this.literature = value;
	}

	/**
	 * Gets the value of the audioFiles property.
	 * 
	 * @return possible object is {@link AudioFiles }
	 * 
	 */
	public AudioFiles getAudioFiles() {
		return audioFiles;
	}

	/**
	 * Sets the value of the audioFiles property.
	 * 
	 * @param value allowed object is {@link AudioFiles }
	 * 
	 */
	public void setAudioFiles(final AudioFiles value) {
		this.audioFiles = value;
	}

}
