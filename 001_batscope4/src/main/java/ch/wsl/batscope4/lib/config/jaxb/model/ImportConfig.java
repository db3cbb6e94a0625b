/*
 * Groups the import settings for the two sources, BatScope3 and BatScope4, each in its own
 * element.
 */
package ch.wsl.batscope4.lib.config.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "batScope3",
    "batScope4"
})
public class ImportConfig {

    // Both elements are required and are written with batScope3 first, as propOrder sets; each
    // holds its own last-import path.
    @XmlElement(required = true)
    protected BatScope3 batScope3;
    @XmlElement(required = true)
    protected BatScope4 batScope4;

    public BatScope3 getBatScope3() {
        return batScope3;
    }

    public void setBatScope3(BatScope3 value) {
        this.batScope3 = value;
    }

    public BatScope4 getBatScope4() {
        return batScope4;
    }

    public void setBatScope4(BatScope4 value) {
        this.batScope4 = value;
    }

}
