/*
 * Reads a taxonomy XML file into the Taxonomy model. The JaxbContainer base is set up with the
 * bundled taxonomy.xsd classpath resource and with Taxonomy as the root class.
 */
package ch.wsl.batscope4.main.taxonomy.jaxb;

import ch.wsl.batscope4.lib.jaxb.JaxbContainer;
import ch.wsl.batscope4.main.taxonomy.jaxb.model.Taxonomy;

import java.nio.file.Path;

import javax.annotation.Nonnull;

public final class TaxonomyJaxb extends JaxbContainer<Taxonomy> {

    private static final String TAXONOMY_XSD = "/ch/wsl/batscope4/main/taxonomy/jaxb/xsd/taxonomy.xsd";

    public TaxonomyJaxb() {
        super(new String[]{TAXONOMY_XSD}, Taxonomy.class);
    }

    public Taxonomy loadTaxonomy(@Nonnull final Path xml) {
        return getLoader().load(xml);
    }

}
