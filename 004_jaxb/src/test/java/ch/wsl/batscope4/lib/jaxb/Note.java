/*
 * Test type that JAXB maps to a note element, with text as a child element and count as an
 * attribute.
 */
package ch.wsl.batscope4.lib.jaxb;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "note")
public class Note {
    @XmlElement
    public String text;
    @XmlAttribute
    public int count;
}
