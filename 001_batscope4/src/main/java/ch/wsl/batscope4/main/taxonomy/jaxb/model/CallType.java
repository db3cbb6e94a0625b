/*
 * JAXB model of a call type element, read through its field; only a getter is exposed.
 */
package ch.wsl.batscope4.main.taxonomy.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One configured call type, kept as its raw name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class CallType {

    /**
     * Filled from the name attribute. Unmarshalling without schema validation leaves it null if
     * the attribute is missing.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public String getName() {
        return name;
    }

}
