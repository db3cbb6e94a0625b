/**
 * Puts every element in this package into the taxonomy namespace, with qualified local elements.
 */
@XmlSchema(namespace = "http://batscope4.wsl.ch/taxonomy", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.wsl.batscope4.main.taxonomy.jaxb.model;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
