/*
 * Maps the root taxonomy XML element to Java with JAXB, binding fields directly. Child elements
 * are read in the order set by propOrder, and version is a required attribute. The list of orders
 * is created on first access. Equality and hashing look only at the version.
 */
package ch.wsl.batscope4.main.taxonomy.jaxb.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "taxonomyType", propOrder = {
    "ordos",
    "configRangeBases",
    "compatibility",
    "callTypes"
})
@XmlRootElement(name = "taxonomy")
public class Taxonomy {

    // Each repeated ordo element becomes one entry. The list is created on first access rather
    // than at construction.
    @XmlElement(name = "ordo", required = true)
    protected List<Ordo> ordos;
    protected ConfigRangeBases configRangeBases;
    protected Compatibility compatibility;
    @XmlElement(required = true)
    protected CallTypes callTypes;
    // Required attribute. It also serves as the identity key for equals and hashCode, so it must
    // be set before either is called, or they throw NullPointerException.
    @XmlAttribute(name = "version", required = true)
    protected String version;

    // Returns the live list, never null. Callers add orders to it directly, since there is no
    // setter.
    public List<Ordo> getOrdos() {
        if (ordos == null) {
            ordos = new ArrayList<>();
        }
        return ordos;
    }

    public ConfigRangeBases getConfigRangeBases() {
        return configRangeBases;
    }

    public void setConfigRangeBases(ConfigRangeBases value) {
        this.configRangeBases = value;
    }

    public Compatibility getCompatibility() {
        return compatibility;
    }

    public void setCompatibility(Compatibility value) {
        this.compatibility = value;
    }

    public CallTypes getCallTypes() {
        return callTypes;
    }

    public void setCallTypes(CallTypes value) {
        this.callTypes = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Taxonomy taxonomy = (Taxonomy) o;
        // Two taxonomies with the same version string are equal even if their orders or call types
        // differ.
        return version.equals(taxonomy.version);
    }

    @Override
    public int hashCode() {
        return version.hashCode();
    }

    @Override
    public String toString() {
        return "Taxonomy{" +
                "version='" + version + '\'' +
                '}';
    }

}
