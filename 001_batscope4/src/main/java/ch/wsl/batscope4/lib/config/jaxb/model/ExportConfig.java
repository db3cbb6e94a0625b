/*
 * Remembers the destination path used by the last export.
 */
package ch.wsl.batscope4.lib.config.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class ExportConfig {

    /**
     * Optional anyURI attribute kept as a String; it is null until an export path has been stored.
     */
    @XmlAttribute(name = "lastExportDestinationPath")
    @XmlSchemaType(name = "anyURI")
    protected String lastExportDestinationPath;

    public String getLastExportDestinationPath() {
        return lastExportDestinationPath;
    }

    public void setLastExportDestinationPath(String value) {
        this.lastExportDestinationPath = value;
    }

}
