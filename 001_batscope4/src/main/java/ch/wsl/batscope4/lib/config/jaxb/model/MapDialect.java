/*
 * Holds the name of the selected map dialect as an optional attribute.
 */
package ch.wsl.batscope4.lib.config.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class MapDialect {

    /**
     * Null when the XML has no mapDialectName attribute.
     */
    @XmlAttribute(name = "mapDialectName")
    protected String mapDialectName;

    public String getMapDialectName() {
        return mapDialectName;
    }

    public void setMapDialectName(String value) {
        this.mapDialectName = value;
    }

}
