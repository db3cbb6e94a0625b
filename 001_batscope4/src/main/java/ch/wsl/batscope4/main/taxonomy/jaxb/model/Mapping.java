/*
 * JAXB binding for one mapping entry, used by both FamiliaMappings and GenusMappings. It links an
 * old name to one required reference and up to two optional ones. @XmlRootElement also lets a lone
 * mapping element be read or written on its own.
 */
package ch.wsl.batscope4.main.taxonomy.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "mapping")
public class Mapping {

    /**
     * oldName and ref1 are marked required in the binding.
     */
    @XmlAttribute(name = "oldName", required = true)
    protected String oldName;
    @XmlAttribute(name = "ref1", required = true)
    protected String ref1;
    /**
     * ref2 and ref3 are optional; each is null when its attribute is missing, independently of the
     * other.
     */
    @XmlAttribute(name = "ref2")
    protected String ref2;
    @XmlAttribute(name = "ref3")
    protected String ref3;

    public String getOldName() {
        return oldName;
    }

    public void setOldName(String value) {
        this.oldName = value;
    }

    public String getRef1() {
        return ref1;
    }

    public void setRef1(String value) {
        this.ref1 = value;
    }

    public String getRef2() {
        return ref2;
    }

    public void setRef2(String value) {
        this.ref2 = value;
    }

    public String getRef3() {
        return ref3;
    }

    public void setRef3(String value) {
        this.ref3 = value;
    }

}
