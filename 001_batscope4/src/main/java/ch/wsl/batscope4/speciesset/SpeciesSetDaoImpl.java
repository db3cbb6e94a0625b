/*
 * Stores species sets in the postbat.species_sets table through Spring JDBC. Each set becomes one
 * row holding only its joined identifier and version. Loading returns those strings, not
 * SpeciesSet objects.
 */
package ch.wsl.batscope4.speciesset;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

public final class SpeciesSetDaoImpl implements SpeciesSetDao {
    private final SimpleJdbcInsert insert;
    private final JdbcTemplate simpleTemplate;
    private final SpeciesSetFactory speciesSetFactory;

    public SpeciesSetDaoImpl(
            @Nonnull final DataSource dataSource,
            @Nonnull final SpeciesSetFactory speciesSetFactory) {
        this.speciesSetFactory = speciesSetFactory;
        this.simpleTemplate = new JdbcTemplate(dataSource);
        // The insert helper names only schema and table; the columns written come from the keys of
        // the parameter map passed to execute.
        this.insert = createSimpleJdbcInsert(dataSource);
    }

    private static SimpleJdbcInsert createSimpleJdbcInsert(@Nonnull final DataSource dataSource) {
        return new SimpleJdbcInsert(dataSource)
            .withSchemaName("postbat")
            .withTableName("species_sets");
    }

    @Override
    public void insertSpeciesSet(@Nonnull final SpeciesSet speciesSet) {
        final Map<String, Object> parameters = new HashMap<>(1);
        // This is the only column written, with a value such as "ch.demo._.1.2.0".
        parameters.put("species_set_taxonomy_version_ordpath", speciesSet.formatIdentifierVersion());
        insert.execute(parameters);
    }

    @Override
    public Set<String> loadAllSpeciesSets() {
        // Reads the single key column from every row.
        final String sql = "SELECT " +
                "species_sets.species_set_taxonomy_version_ordpath" +
                " FROM " +
                "postbat.species_sets;";
        // Copying into a HashSet drops duplicate values.
        return new HashSet<>(simpleTemplate.queryForList(sql, String.class));
    }
}
