/*
 * Registry that JAXB uses to create the model classes of this package. Each create method returns
 * a new, empty instance with no shared state.
 */
package ch.wsl.batscope4.main.taxonomy.jaxb.model;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * A public no-argument constructor lets JAXB instantiate the registry.
     */
    public ObjectFactory() {
    }

    /**
     * New objects have null lists until their getters first run, and a new ConfidenceIntervals has
     * all six doubles at 0.0.
     */
    public Taxonomy createTaxonomy() {
        return new Taxonomy();
    }

    public Ordo createOrdo() {
        return new Ordo();
    }

    public ConfigRangeBases createConfigRangeBases() {
        return new ConfigRangeBases();
    }

    public Compatibility createCompatibility() {
        return new Compatibility();
    }

    public CallTypes createCallTypes() {
        return new CallTypes();
    }

    public Mapping createMapping() {
        return new Mapping();
    }

    public CallType createCallType() {
        return new CallType();
    }

    public FamiliaMappings createFamiliaMappings() {
        return new FamiliaMappings();
    }

    public GenusMappings createGenusMappings() {
        return new GenusMappings();
    }

    public SpeciesMappings createSpeciesMappings() {
        return new SpeciesMappings();
    }

    public SpeciesMapping createSpeciesMapping() {
        return new SpeciesMapping();
    }

    public ConfigRangeBase createConfigRangeBase() {
        return new ConfigRangeBase();
    }

    public Familia createFamilia() {
        return new Familia();
    }

    public Genus createGenus() {
        return new Genus();
    }

    public Species createSpecies() {
        return new Species();
    }

    public Gis createGis() {
        return new Gis();
    }

    public ConfidenceIntervals createConfidenceIntervals() {
        return new ConfidenceIntervals();
    }

}
