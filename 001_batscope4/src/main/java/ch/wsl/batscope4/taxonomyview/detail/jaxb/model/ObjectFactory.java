package ch.wsl.batscope4.taxonomyview.detail.jaxb.model;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * ch.wsl.batscope4.taxonomyview.detail.jaxb.model package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema
	 * derived classes for package: ch.wsl.batscope4.taxonomyview.detail.jaxb.model
	 * 
	 */
	public ObjectFactory() {
		// do nothing
	}

	/**
	 * Create an instance of {@link TaxonomyDetail }
	 * 
	 */
	public TaxonomyDetail createTaxonomyDetail() {
		// TaxonomyDetail is the only class here with @XmlRootElement, and this factory declares no
		// element methods, so taxonomyDetail is the only element that can be the document root.
		// The JAXB context finds the package's classes through this @XmlRegistry class, so a new
		// model class also needs a create method here. Every method returns a fresh instance with
		// all fields null or zero.
		return new TaxonomyDetail();
	}

	/**
	 * Create an instance of {@link ProtectionStatus }
	 * 
	 */
	public ProtectionStatus createProtectionStatus() {
		return new ProtectionStatus();
	}

	/**
	 * Create an instance of {@link Acoustics }
	 * 
	 */
	public Acoustics createAcoustics() {
		return new Acoustics();
	}

	/**
	 * Create an instance of {@link Weblinks }
	 * 
	 */
	public Weblinks createWeblinks() {
		return new Weblinks();
	}

	/**
	 * Create an instance of {@link Weblink }
	 * 
	 */
	public Weblink createWeblink() {
		return new Weblink();
	}

	/**
	 * Create an instance of {@link CallSpectrograms }
	 * 
	 */
	public CallSpectrograms createCallSpectrograms() {
		return new CallSpectrograms();
	}

	/**
	 * Create an instance of {@link Literature }
	 * 
	 */
	public Literature createLiterature() {
		return new Literature();
	}

	/**
	 * Create an instance of {@link AudioFiles }
	 * 
	 */
	public AudioFiles createAudioFiles() {
		return new AudioFiles();
	}

	/**
	 * Create an instance of {@link AudioFile }
	 * 
	 */
	public AudioFile createAudioFile() {
		return new AudioFile();
	}

	/**
	 * Create an instance of {@link Source }
	 * 
	 */
	public Source createSource() {
		return new Source();
	}

	/**
	 * Create an instance of {@link CallSpectrogram }
	 * 
	 */
	public CallSpectrogram createCallSpectrogram() {
		return new CallSpectrogram();
	}

}
