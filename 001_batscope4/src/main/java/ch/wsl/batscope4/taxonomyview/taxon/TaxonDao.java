package ch.wsl.batscope4.taxonomyview.taxon;

import ch.wsl.batscope4.main.taxonomy.Taxon;

import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Data Access Object to fetch taxons from a database.
 */
public interface TaxonDao {

	/**
	 * Returns a set of all taxons, contained in the database.
	 *
	 * @return A set of all {@link Taxon taxons}
	 */
	Set<Taxon> getAllTaxons();

	/**
	 * Inserts the set of all taxons into the database.
	 *
	 * @param taxons The taxons
	 */
	void insertTaxons(@Nonnull final Set<Taxon> taxons);

}
