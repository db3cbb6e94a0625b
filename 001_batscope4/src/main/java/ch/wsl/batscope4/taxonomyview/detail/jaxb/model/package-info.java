/**
 * Binds the model package to the taxonomy-detail namespace, with elements namespace-qualified.
 */
@XmlSchema(namespace = "http://batscope4.wsl.ch/taxonomy-detail", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.wsl.batscope4.taxonomyview.detail.jaxb.model;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
