/*
 * JAXB model of a configured range base, exposing its name and author attributes read-only.
 */
package ch.wsl.batscope4.main.taxonomy.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A configured range base. Both attributes are required; the id is given later by its position.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class ConfigRangeBase {

    /**
     * JAXB fills both fields through field access. There are no setters, so callers only read
     * them.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "author", required = true)
    protected String author;

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

}
