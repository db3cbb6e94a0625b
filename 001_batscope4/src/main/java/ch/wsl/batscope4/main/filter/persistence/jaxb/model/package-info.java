/**
 * Sets the filter-persistence namespace for this package's XML mapping, with local elements
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://batscope4.wsl.ch/filter-persistence", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.wsl.batscope4.main.filter.persistence.jaxb.model;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
