/*
 * JAXB binding for the familiaMappings element: a list of mapping entries from old family names to
 * references.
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
    "mappings"
})
public class FamiliaMappings {

    @XmlElement(name = "mapping", required = true)
    protected List<Mapping> mappings;

    // Creates the list lazily so callers never receive null; the returned list is the live one.
    public List<Mapping> getMappings() {
        if (mappings == null) {
            mappings = new ArrayList<>();
        }
        return this.mappings;
    }

}
