/**
 * Binds this package's JAXB classes to the processes-custom-persistence namespace; QUALIFIED makes
 * nested stage and processes elements carry that namespace too.
 */
@XmlSchema(namespace = "http://batscope4.wsl.ch/processes-custom-persistence", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.wsl.batscope4.main.processes.custom.jaxb.model;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
