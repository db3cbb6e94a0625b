package ch.wsl.batscope4.lib.config.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Verifier complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Verifier {

    /**
     * Read and written as the verifierName attribute; it is marked required, so a document without
     * it does not match the schema.
     */
    @XmlAttribute(name = "verifierName", required = true)
    protected String verifierName;

    /**
     * Gets the value of the verifierName property.
     *
     * @return possible object is {@link String }
     */
    public String getVerifierName() {
        return verifierName;
    }

    /**
     * Sets the value of the verifierName property.
     *
     * @param value allowed object is {@link String }
     */
    public void setVerifierName(String value) {
        this.verifierName = value;
    }

}
