/*
 * Holds the one path remembered from the last import of BatScope3 data.
 */
package ch.wsl.batscope4.lib.config.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class BatScope3 {

    /**
     * The anyURI schema type only shapes the schema mapping; the value is kept as a plain String
     * and is null when the attribute is absent.
     */
    @XmlAttribute(name = "lastImportSourcePath")
    @XmlSchemaType(name = "anyURI")
    protected String lastImportSourcePath;

    public String getLastImportSourcePath() {
        return lastImportSourcePath;
    }

    public void setLastImportSourcePath(String value) {
        this.lastImportSourcePath = value;
    }

}
