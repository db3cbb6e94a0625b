/*
 * Holds the source path and project id remembered from the last import of BatScope4 data.
 */
package ch.wsl.batscope4.lib.config.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class BatScope4 {

    @XmlAttribute(name = "lastImportSourcePath")
    @XmlSchemaType(name = "anyURI")
    protected String lastImportSourcePath;
    /**
     * Integer rather than int, so a missing attribute reads back as null instead of 0 and is left
     * out again when written.
     */
    @XmlAttribute(name = "lastImportProjectId")
    protected Integer lastImportProjectId;

    public String getLastImportSourcePath() {
        return lastImportSourcePath;
    }

    public void setLastImportSourcePath(String value) {
        this.lastImportSourcePath = value;
    }

    public Integer getLastImportProjectId() {
        return lastImportProjectId;
    }

    public void setLastImportProjectId(Integer value) {
        this.lastImportProjectId = value;
    }

}
