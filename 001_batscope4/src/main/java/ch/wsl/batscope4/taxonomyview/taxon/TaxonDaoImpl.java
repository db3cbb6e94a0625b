/*
 * Reads and writes taxa in the postbat.taxons table through Spring JDBC. getAllTaxons first
 * fetches the GIS data keyed by ordpath. It then queries every taxon row together with its
 * parent's ordpath, which is computed in SQL. A stateful row mapper links each row to the parent
 * it mapped earlier and attaches range geometry. insertTaxons batch-inserts the ordpath and name
 * of each taxon. It then passes the same set to the range and confidence-interval DAOs.
 */
package ch.wsl.batscope4.taxonomyview.taxon;

import ch.wsl.batscope4.main.taxonomy.Level;
import ch.wsl.batscope4.main.taxonomy.RangeBase;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.main.taxonomy.util.LevelFactory;
import ch.wsl.batscope4.projectsview.project.rangebase.RangeBaseDao;
import ch.wsl.batscope4.speciesset.SpeciesSet;
import ch.wsl.batscope4.taxonomyview.taxon.confidenceinterval.ConfidenceIntervalDao;
import ch.wsl.batscope4.taxonomyview.taxon.taxonrange.TaxonRangesDao;
import ch.wsl.batscope4.util.db.DbParameterUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

public final class TaxonDaoImpl implements TaxonDao {

	private final ConfidenceIntervalDao confidenceIntervalsDao;
	/**
	 * Built once and reused for every batch. It writes only the columns named in
	 * createParameterSource.
	 */
	private final SimpleJdbcInsert insert;
	private final RangeBaseDao rangeBaseDao;
	private final JdbcTemplate simpleTemplate;
	private final TaxonRangesDao taxonRangesDao;

	public TaxonDaoImpl(@Nonnull final DataSource dataSource, @Nonnull final TaxonRangesDao taxonRangesDao,
	                    @Nonnull final RangeBaseDao rangeBaseDao, @Nonnull final ConfidenceIntervalDao confidenceIntervalsDao) {
		this.taxonRangesDao = taxonRangesDao;
		this.rangeBaseDao = rangeBaseDao;
		this.confidenceIntervalsDao = confidenceIntervalsDao;
		simpleTemplate = new JdbcTemplate(dataSource);
		insert = createSimpleJdbcInsert(dataSource);
	}

	private static SimpleJdbcInsert createSimpleJdbcInsert(@Nonnull final DataSource dataSource) {
		return new SimpleJdbcInsert(dataSource)
				.withSchemaName("postbat")
				.withTableName("taxons");
	}

	private static MapSqlParameterSource createParameterSource(@Nonnull final Taxon taxon) {
		// Only ordpath and name are written here. Ranges and confidence intervals are stored
		// through the other DAOs.
		final Map<String, String> values = new HashMap<>(2);
		values.put("taxons_ordpath", taxon.getOrdpath());
		values.put("taxons_name", taxon.getName());
		return new MapSqlParameterSource(values);
	}

	@Override
	public Set<Taxon> getAllTaxons() {
		final Map<String, List<Map.Entry<String, String>>> gisDataByTaxonOrdpath = taxonRangesDao.getGisDataByTaxonOrdpathMapping();
		// subpath(path, 0, nlevel(path)-1) drops the last label, so for a.b.c it yields a.b.
		// Ordering by the ltree ordpath puts each parent before its descendants, which the mapper
		// relies on.
		final String sql = "SELECT" +
				"   taxons.taxons_ordpath," +
				"   taxons.taxons_name," +
				"   subpath(taxons.taxons_ordpath, 0, nlevel(taxons.taxons_ordpath)-1) AS parent_ordpath" +
				" FROM postbat.taxons" +
				" ORDER BY taxons_ordpath;";
		// A new TaxonRowMapper is created per query because it accumulates state in its mapped
		// index.
		final List<Taxon> taxons = simpleTemplate.query("" +
						sql,
				new TaxonRowMapper(gisDataByTaxonOrdpath, rangeBaseDao));
		// Collecting into a HashSet loses the row order. The parent links set during mapping keep
		// the hierarchy.
		return new HashSet<>(taxons);
	}

	@Override
	public void insertTaxons(@Nonnull final Set<Taxon> taxons) {
		final List<SqlParameterSource> inserts = taxons.stream()
				.map(TaxonDaoImpl::createParameterSource)
				.collect(Collectors.toCollection(() -> new ArrayList<>(taxons.size())));

		// One batched statement with one parameter source per taxon.
		insert.executeBatch(DbParameterUtils.toSqlParameterSourceArray(inserts));

		// Runs only after the taxon rows are written. Each DAO receives the full set.
		taxonRangesDao.insertTaxonRanges(taxons);
		confidenceIntervalsDao.insertConfidenceInterval(taxons);
	}

	/**
	 * Stateful mapper meant for a single query. mapped records each taxon under its sanitized
	 * ordpath so that later child rows can find their parent object.
	 */
	private static final class TaxonRowMapper implements RowMapper<Taxon> {

		private final Map<String, List<Map.Entry<String, String>>> gisDataByTaxonOrdpath;
		private final Map<String, Taxon> mapped = new HashMap<>(100);
		private final RangeBaseDao rangeBaseDao;

		TaxonRowMapper(@Nonnull final Map<String, List<Map.Entry<String, String>>> gisDataByTaxonOrdpath, final RangeBaseDao rangeBaseDao) {
			this.gisDataByTaxonOrdpath = gisDataByTaxonOrdpath;
			this.rangeBaseDao = rangeBaseDao;
		}

		/**
		 * Keeps element 2 of SpeciesSet.split's result. That value is the key of the mapped index
		 * and the input for LevelFactory.
		 */
		private static String sanitizeOrdpath(@Nonnull final String ordpath) {
			return SpeciesSet.split(ordpath)[2];
		}

		@Override
		public Taxon mapRow(@Nonnull final ResultSet rs, final int rowNum) throws SQLException {
			final String ordpath = rs.getString("taxons_ordpath");
			final String name = rs.getString("taxons_name");
			// The parent ordpath is split the same way, so its element 2 matches the keys produced
			// by sanitizeOrdpath.
			final String[] splitOrdpath = SpeciesSet.split(rs.getString("parent_ordpath"));

			// When the parent ordpath splits into exactly two parts, there is no parent key and
			// the row becomes a root. Otherwise element 2 names the parent.
			return splitOrdpath.length == 2 ?
					returnRootTaxon(ordpath, sanitizeOrdpath(ordpath), name) :
					returnChildTaxon(ordpath, sanitizeOrdpath(ordpath), name, splitOrdpath[2]);
		}

		private Taxon returnChildTaxon(@Nonnull final String ordpath, @Nonnull final String sanitizedOrdpath,
		                               @Nonnull final String name, final String sanitizedParentOrdpath) {
			// If the parent row has not been mapped yet, get returns null and the child is created
			// with a null parent. This is why the query orders by ordpath.
			final Taxon parent = mapped.get(sanitizedParentOrdpath);
			final Level level = LevelFactory.ofOrdpath(sanitizedOrdpath);
			// The Taxon keeps the full ordpath. The sanitized form is used only as an index key
			// and for the level.
			final Taxon child = new Taxon(ordpath, name, level, parent);
			mapped.put(sanitizedOrdpath, child);
			addGisDataIfExisting(ordpath, child);
			return child;
		}

		private void addGisDataIfExisting(@Nonnull final String ordpath, final Taxon taxon) {
			// The GIS map is keyed by the full ordpath, not the sanitized one.
			if (gisDataByTaxonOrdpath.containsKey(ordpath)) {
				addGisData(ordpath, taxon);
			}
		}

		private Taxon returnRootTaxon(@Nonnull final String ordpath, @Nonnull final String sanitizedOrdpath,
		                              @Nonnull final String name) {
			final Level level = LevelFactory.ofOrdpath(sanitizedOrdpath);
			final Taxon root = new Taxon(ordpath, name, level, null);
			mapped.put(sanitizedOrdpath, root);
			addGisDataIfExisting(ordpath, root);
			return root;
		}

		private void addGisData(@Nonnull final String ordpath, final Taxon taxon) {
			final List<Map.Entry<String, String>> gisData = gisDataByTaxonOrdpath.get(ordpath);
			for (final Map.Entry<String, String> gis : gisData) {
				// Each entry's key identifies a range base, fetched with one DAO call per entry.
				// Its value is a GeoJSON string stored with that range base.
				final RangeBase rangeBase = rangeBaseDao.getRangeBase(gis.getKey());
				final String geoJson = gis.getValue();
				taxon.addGeoJson(geoJson, rangeBase);
			}
		}
	}

}
