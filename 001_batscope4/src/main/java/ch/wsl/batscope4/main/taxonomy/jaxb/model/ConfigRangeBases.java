/*
 * JAXB binding for an element that wraps a sequence of configRangeBase elements.
 */
package ch.wsl.batscope4.main.taxonomy.jaxb.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "configRangeBases"
})
public class ConfigRangeBases {

    @XmlElement(name = "configRangeBase", required = true)
    protected List<ConfigRangeBase> configRangeBases;

    // Creates the list lazily, so the result is never null, and the caller gets the live list that
    // JAXB fills.
    public List<ConfigRangeBase> getConfigRangeBases() {
        if (configRangeBases == null) {
            configRangeBases = new ArrayList<ConfigRangeBase>();
        }
        return this.configRangeBases;
    }

}
