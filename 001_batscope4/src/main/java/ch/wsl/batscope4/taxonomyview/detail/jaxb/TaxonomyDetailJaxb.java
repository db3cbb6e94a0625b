/*
 * Reads a taxonomy detail XML file into a TaxonomyDetail tree. The base container is set up with
 * one schema resource and the model's root class.
 */
package ch.wsl.batscope4.taxonomyview.detail.jaxb;

import ch.wsl.batscope4.lib.jaxb.JaxbContainer;
import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.TaxonomyDetail;

import java.nio.file.Path;

import javax.annotation.Nonnull;

public class TaxonomyDetailJaxb extends JaxbContainer<TaxonomyDetail> {

	private static final String TAXONOMY__DETAIL_XSD = "/ch/wsl/batscope4/taxonomyview/detail/jaxb/xsd/taxonomy-detail.xsd";

	public TaxonomyDetailJaxb() {
		super(new String[] { TAXONOMY__DETAIL_XSD }, TaxonomyDetail.class);
	}

	public TaxonomyDetail loadTaxonomyDetail(@Nonnull final Path xml) {
		// Uses the loader from the base class, which is built from the schema and class given in
		// the constructor.
		return getLoader().load(xml);
	}

}
