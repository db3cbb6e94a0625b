/*
 * Holds every TableConfig as repeated tableConfig elements.
 */
package ch.wsl.batscope4.lib.config.jaxb.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "tableConfig"
})
public class TableConfigs {

    @XmlElement(required = true)
    protected List<TableConfig> tableConfig;

    // The list is created on first access, never returned as null, and edited in place by callers
    // since no setter exists.
    public List<TableConfig> getTableConfig() {
        if ( tableConfig == null ) {
            tableConfig = new ArrayList<>();
        }
        return this.tableConfig;
    }

}
