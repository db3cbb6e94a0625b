/*
 * Holds the list of DividerConfig entries that is written as repeated dividerConfig elements.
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
    "dividerConfig"
})
public class DividerConfigs {

    @XmlElement(required = true)
    protected List<DividerConfig> dividerConfig;

    // The list is created on first access and returned live. There is no setter, so callers add or
    // remove entries on the returned list, and an empty list writes no elements.
    public List<DividerConfig> getDividerConfig() {
        if ( dividerConfig == null ) {
            dividerConfig = new ArrayList<>();
        }
        return this.dividerConfig;
    }

}
