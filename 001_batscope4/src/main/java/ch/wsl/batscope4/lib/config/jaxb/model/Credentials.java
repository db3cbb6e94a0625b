/*
 * JAXB maps the userName, email and key attributes directly onto the fields, bypassing the
 * accessors.
 */
package ch.wsl.batscope4.lib.config.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The registered user. All attributes are optional, so an unregistered user is written as an
 * empty element and reads back with null values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Credentials {

    @XmlAttribute(name = "userName")
    protected String userName;
    @XmlAttribute(name = "email")
    protected String email;
    /**
     * Declared as Integer rather than int, so a missing key attribute reads back as null instead
     * of zero.
     */
    @XmlAttribute(name = "key")
    protected Integer key;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public Integer getKey() {
        return key;
    }

    /**
     * Takes a primitive, so this setter always stores a non-null key and cannot set it back to
     * null.
     */
    public void setKey(int value) {
        this.key = value;
    }

}
