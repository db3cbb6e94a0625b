/**
 * Binds every JAXB model class in this package to the config XML namespace, with qualified element
 * names.
 */
@XmlSchema(namespace = "http://batscope4.wsl.ch/config", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.wsl.batscope4.lib.config.jaxb.model;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
