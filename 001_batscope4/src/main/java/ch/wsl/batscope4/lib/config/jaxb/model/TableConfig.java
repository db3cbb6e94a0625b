/*
 * Describes one table by its id and the configurations of its columns.
 */
package ch.wsl.batscope4.lib.config.jaxb.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "columnConfig"
})
public class TableConfig {

    // Repeated columnConfig elements are gathered into this list, in document order.
    @XmlElement(required = true)
    protected List<ColumnConfig> columnConfig;
    @XmlAttribute(name = "tableId", required = true)
    protected String tableId;

    // The list is created on first access and returned live, so callers change the columns by
    // editing it; there is no setter.
    public List<ColumnConfig> getColumnConfig() {
        if ( columnConfig == null ) {
            columnConfig = new ArrayList<>();
        }
        return this.columnConfig;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String value) {
        this.tableId = value;
    }

}
