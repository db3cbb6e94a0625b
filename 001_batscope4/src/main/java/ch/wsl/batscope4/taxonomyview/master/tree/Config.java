/*
 * Registers the taxonomy tree view controller as a Spring bean, built from the taxon and
 * species-set repositories that Spring injects.
 */
package ch.wsl.batscope4.taxonomyview.master.tree;

import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration of tree view.
 */
@Configuration
public class Config {

	/**
	 * The bean method is package-private, in the same package as the controller's package-private
	 * constructor.
	 */
	@Bean
	TaxonomyTreeViewController taxonomyTreeViewController(@Nonnull final TaxonRepository taxonRepository,
	                                                      @Nonnull final SpeciesSetRepository speciesSetRepository) {
		return new TaxonomyTreeViewController(taxonRepository, speciesSetRepository);
	}

}
