/**
 * Binds this package's JAXB classes to the speciessetconfig namespace; QUALIFIED means nested
 * elements such as samplerate must be namespace-qualified as well.
 */
@XmlSchema(namespace = "http://batscope4.wsl.ch/speciessetconfig", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.wsl.batscope4.main.speciesset.config.jaxb.model;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
