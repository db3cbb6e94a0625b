/*
 * Reads and writes categories and their links to sequences in the postbat schema with Spring JDBC.
 * One NamedParameterJdbcTemplate runs the named-parameter queries, updates and deletes on the
 * categories and sequences_categories tables. A SimpleJdbcInsert handles new category rows so that
 * the database-generated id can be read back. Each method issues one statement, and the class
 * keeps no state beyond the two Spring helpers built from the same DataSource.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.categories;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

/**
 * This class handles all categories table-specific accesses to the database. It is
 * based on Spring Templates.
 */
public final class CategoryDaoImpl implements CategoryDao {

    private final SimpleJdbcInsert insert;
    private final NamedParameterJdbcTemplate template;


    public CategoryDaoImpl(@Nonnull final DataSource dataSource) {
        template = new NamedParameterJdbcTemplate(dataSource);
        insert = createSimpleJdbcInsert(dataSource);
    }


    /**
     * Configured for postbat.categories with categories_id as the generated key column, which lets
     * insertCategory get the new id back from executeAndReturnKey.
     */
    private static SimpleJdbcInsert createSimpleJdbcInsert(@Nonnull final DataSource dataSource) {
        final SimpleJdbcInsert simpleJdbcInsert = new SimpleJdbcInsert(dataSource);
        simpleJdbcInsert
                .withSchemaName("postbat")
                .withTableName("categories")
                .usingGeneratedKeyColumns("categories_id");
        return simpleJdbcInsert;
    }


    @Override
    public Set<Category> getAllCategories() {
        final String sql = "SELECT categories_id, " +
                "category_name " +
                "FROM postbat.categories;";
        // CategoryRowMapper turns each row into a Category; because Category equality is by name,
        // rows that share a name collapse into one element of the returned set.
        final List<Category> projects = template.query(sql, new CategoryRowMapper());
        return new HashSet<>(projects);
    }


    @Override
    public void insertCategory(@Nonnull final Category category) {
        // Only category_name is supplied and the id column is left to the database; the generated
        // key comes back as a Number and is written into the caller's instance, so a category
        // built from a bare name leaves here with its new id.
        final Map<String, Object> parameters = new HashMap<>(1);
        parameters.put("category_name", category.nameProperty().get());
        final Number newCategoryId = insert.executeAndReturnKey(parameters);
        category.setId(newCategoryId.intValue());
    }


    @Override
    public void updateCategory(@Nonnull final Category category) {
        // The row is matched by id, so the instance must have been loaded or inserted first; only
        // the name column changes.
        final MapSqlParameterSource namedParameters = new MapSqlParameterSource("cId", category.getId());
        namedParameters.addValue("categoryName", category.nameProperty().get());
        final String sql =
                "UPDATE postbat.categories SET category_name = :categoryName WHERE categories_id = :cId;";
        template.update(sql, namedParameters);
    }


    @Override
    public void deleteCategory(@Nonnull final Category category) {
        final SqlParameterSource namedParameters = new MapSqlParameterSource("cId", category.getId());
        final String sql = "DELETE FROM postbat.categories WHERE categories_id = :cId";
        template.update(sql, namedParameters);
    }


    @Override
    public void deleteCategoryFromSequence(final long sequenceId, @Nonnull final Category category) {
        // Removes the one link row matching both ids; deleting a link that does not exist changes
        // nothing.
        final MapSqlParameterSource namedParameters = new MapSqlParameterSource("sId", sequenceId);
        namedParameters.addValue("cId", category.getId());
        final String sql =
                "DELETE FROM postbat.sequences_categories WHERE sequences_id = :sId AND categories_id = :cId;";
        template.update(sql, namedParameters);
    }


    @Override
    public void insertCategoryToSequence(final long sequenceId, @Nonnull final Category category) {
        final MapSqlParameterSource namedParameters = new MapSqlParameterSource("sId", sequenceId);
        namedParameters.addValue("cId", category.getId());
        // Adds one link row; whether inserting the same pair twice fails depends on the table's
        // constraints.
        final String sql =
                "INSERT INTO postbat.sequences_categories (sequences_id, categories_id) VALUES (:sId, :cId);";
        template.update(sql, namedParameters);
    }


    @Override
    public void deleteAllCategoriesFromSequence(final long sequenceId) {
        final SqlParameterSource namedParameters = new MapSqlParameterSource("sId", sequenceId);
        // Clears every link of the sequence in one statement and leaves the categories rows
        // intact.
        final String sql = "DELETE FROM postbat.sequences_categories WHERE sequences_id = :sId;";
        template.update(sql, namedParameters);
    }


    @Override
    public Set<Long> getReferencedSequenceIds(final int categoryId) {
        final SqlParameterSource namedParameters = new MapSqlParameterSource("cId", categoryId);
        final String sql = "SELECT sequences_id FROM postbat.sequences_categories WHERE categories_id = :cId";
        // Each sequences_id is read as a Long and duplicates collapse in the set; a category
        // without links yields an empty set.
        return new HashSet<>(template.queryForList(sql, namedParameters, Long.class));
    }


    /**
     * Builds a Category from the two selected columns, naming it first and then setting the id
     * read from categories_id.
     */
    private static class CategoryRowMapper implements RowMapper<Category> {
        @Override
        public final Category mapRow(@Nonnull final ResultSet rs, final int rowNum) throws SQLException {
            final int id = rs.getInt("categories_id");
            final String name = rs.getString("category_name");
            final Category category = new Category(name);
            category.setId(id);
            return category;
        }
    }

}
