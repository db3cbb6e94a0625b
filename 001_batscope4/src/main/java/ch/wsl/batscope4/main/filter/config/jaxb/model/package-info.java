/**
 * Binds this package's XML elements to the filter-config namespace, written namespace-qualified.
 */
@XmlSchema(namespace = "http://batscope4.wsl.ch/filter-config", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.wsl.batscope4.main.filter.config.jaxb.model;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
