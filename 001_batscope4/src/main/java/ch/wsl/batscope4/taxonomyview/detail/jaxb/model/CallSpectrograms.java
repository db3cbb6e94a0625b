package ch.wsl.batscope4.taxonomyview.detail.jaxb.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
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
 *         &lt;element ref="{http://batscope4.wsl.ch/taxonomy-detail}callSpectrogram" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "callSpectrogram" })
public class CallSpectrograms {

	// Each repeated item is read from a callSpectrogram element. The schema requires at least one,
	// but the list may be empty when the document was not validated or the object was built in
	// code.
	@XmlElement(required = true)
	protected List<CallSpectrogram> callSpectrogram;

	/**
	 * Gets the value of the callSpectrogram property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the callSpectrogram property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getCallSpectrogram().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link CallSpectrogram }
	 * 
	 * 
	 */
	public List<CallSpectrogram> getCallSpectrogram() {
		// Created on first access, so callers never see null even when the document has no
		// callSpectrogram elements.
		if (callSpectrogram == null)
			callSpectrogram = new ArrayList<>();
		return this.callSpectrogram;
	}

}
