/*
 * Reads and writes rows of postbat.projects using Spring's NamedParameterJdbcTemplate, plus a
 * SimpleJdbcInsert for inserts that hands back the generated projects_id. Both queries turn rows
 * into Project objects through ProjectRowMapper. The mapper resolves the stored range base id and
 * species set taxonomy version into objects through the two repositories, then calls
 * Project.ofDatabase. Inserting writes the generated key back into the given Project, so its id is
 * only meaningful after an insert or a load. Updates and deletes match on projects_id, and an id
 * with no row changes nothing and raises no error.
 */
package ch.wsl.batscope4.projectsview.project;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.main.taxonomy.RangeBase;
import ch.wsl.batscope4.projectsview.project.rangebase.RangeBaseRepository;
import ch.wsl.batscope4.speciesset.SpeciesSet;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.util.io.PathConverter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

/**
 * Database access for projects. Range bases and species sets are looked up through their repositories
 * by the ids read from each row.
 */
public final class ProjectDaoImpl implements ProjectDao {
    /** Config manager. */
    private final BatScopeConfigManager batScopeConfigManager;
    /** Converter. */
    private final PathConverter converter = new PathConverter();
    /** SimpleJdbcInsert. */
    private final SimpleJdbcInsert insert;
    /** {@link RangeBaseRepository} for obtaining the {@link RangeBase} of an ltree id given as String. */
    private final RangeBaseRepository rangeBaseRepository;
    /** {@link SpeciesSetRepository} */
    private final SpeciesSetRepository speciesSetRepository;
    /** Template. */
    private final NamedParameterJdbcTemplate template;

    /**
     * Constructor.
     * @param dataSource              NonNull.
     * @param rangeBaseRepository     NonNull.
     * @param speciesSetRepository NonNull.
     * @param batScopeConfigManager   NonNull.
     */
    public ProjectDaoImpl(@Nonnull final DataSource dataSource,
                          @Nonnull final RangeBaseRepository rangeBaseRepository,
                          @Nonnull final SpeciesSetRepository speciesSetRepository,
                          @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        this.batScopeConfigManager = batScopeConfigManager;
        this.template = new NamedParameterJdbcTemplate(dataSource);
        // Built once here and reused for every insert; Spring reads the table metadata on the
        // first execution.
        this.insert = createSimpleJdbcInsert(dataSource);
        this.rangeBaseRepository = rangeBaseRepository;
        this.speciesSetRepository = speciesSetRepository;
    }

    /**
     * Creates {@link SimpleJdbcInsert}.
     * @param dataSource NonNull.
     * @return {@link SimpleJdbcInsert} NonNull.
     */
    private static SimpleJdbcInsert createSimpleJdbcInsert(@Nonnull final DataSource dataSource) {
        // Because projects_id is declared a generated key column, it is left out of the inserted
        // columns and returned by executeAndReturnKey.
        return new SimpleJdbcInsert(dataSource)
                        .withSchemaName("postbat")
                        .withTableName("projects")
                        .usingGeneratedKeyColumns("projects_id");
    }

    @Override
    public Set<Project> getAllProjects() {
        // The selected columns must match the names read in ProjectRowMapper.mapRow; a column
        // missing here makes mapping fail with an SQLException.
        final var sql = "SELECT "
                + "  projects_id, selected,"
                + "  project_name,"
                + "  project_creator,"
                + "  creation_timestamp,"
                + "  range_bases_id,"
                + "  detached,"
                + "  species_set_taxonomy_version FROM postbat.projects;";

        final List<Project> projects = template.query(sql, new ProjectRowMapper());
        // The HashSet collapses rows that Project.equals treats as equal (same name, creator,
        // creation time, range base and species set), even if their ids differ.
        return new HashSet<>(projects);
    }

    @Override
    public Project getProject(final int projectId) {
        final SqlParameterSource namedParameters = new MapSqlParameterSource("projectId", projectId);
        final String sql = "SELECT "
                        + "  projects_id,"
                        + "  selected,"
                        + "  project_name,"
                        + "  project_creator,"
                        + "  creation_timestamp,"
                        + "  range_bases_id,"
                        + "  detached,"
                        + "  species_set_taxonomy_version"
                        + " FROM postbat.projects"
                        + " WHERE projects_id = :projectId;";

        // Spring's queryForObject throws EmptyResultDataAccessException when no row has this id,
        // rather than returning null.
        return template.queryForObject(sql, namedParameters, new ProjectRowMapper());
    }

    @Override
    public void insertProject(@Nonnull final Project project) {
        // The projectId entry is not inserted, since projects_id is the generated key column; only
        // entries named like table columns are written.
        final MapSqlParameterSource namedParameters = new MapSqlParameterSource("projectId", project.getId());
        namedParameters.addValue("project_name", project.getName());
        namedParameters.addValue("creation_timestamp", project.getCreationDateTime());
        namedParameters.addValue("selected", project.selectedProperty().get());
        namedParameters.addValue("detached", project.detachedProperty().get());
        namedParameters.addValue("project_creator", project.creatorProperty().get());
        final SpeciesSet speciesSet = project.speciesSetProperty().get();
        // Stored as the formatted identifier version, which ProjectRowMapper later passes to
        // getSpeciesSetByTaxonomyVersion to rebuild the SpeciesSet.
        namedParameters.addValue("species_set_taxonomy_version", speciesSet.formatIdentifierVersion());
        // Only the range base id is stored; reading it back goes through
        // RangeBaseRepository.getRangeBase.
        namedParameters.addValue("range_bases_id", project.rangeBaseProperty().get().getId());
        // The generated key comes back as a Number and is narrowed to int before it is set on the
        // Project, which this method mutates.
        final Number newProjectId = insert.executeAndReturnKey(namedParameters);
        final int id = newProjectId.intValue();
        project.setId(id);
    }

    @Override
    public void deleteProject(@Nonnull final Project project) {
        // Both delete overloads delegate to deleteProjectById, so deleting by object only uses the
        // project's current id.
        deleteProjectById(project.getId());
    }

    @Override
    public void deleteProject(final int projectId) {
        deleteProjectById(projectId);
    }

    @Override
    public void updateProject(@Nonnull final Project project) {
        // Name and creation timestamp are not part of this update, so they keep the values written
        // at insert.
        final MapSqlParameterSource namedParameters = new MapSqlParameterSource("projectId", project.getId());
        namedParameters.addValue("projectSelected", project.selectedProperty().get());
        namedParameters.addValue("projectCreator", project.creatorProperty().get());
        namedParameters.addValue("projectRangeBaseId", project.rangeBaseProperty().get().getId());
        namedParameters.addValue("projectSpeciesSetTaxonomyVersion", project.speciesSetProperty().get().formatIdentifierVersion());
        namedParameters.addValue("projectDetached", project.detachedProperty().get());
        // The parameters are wrapped in brackets before the ltree cast.
        final String sql = "UPDATE postbat.projects"
                + " SET"
                + "   selected = :projectSelected,"
                + "   project_creator = :projectCreator,"
                + "   range_bases_id = (:projectRangeBaseId)::ltree,"
                + "   species_set_taxonomy_version = (:projectSpeciesSetTaxonomyVersion)::ltree,"
                + "   detached = :projectDetached"
                + " WHERE projects_id = :projectId;";
        template.update(sql, namedParameters);
    }

    @Override
    public void updateProjectSelection(@Nonnull final Project project) {
        // Writes only the selected column, leaving creator, range base, species set and detached
        // untouched.
        final MapSqlParameterSource namedParameters = new MapSqlParameterSource("projectId", project.getId());
        namedParameters.addValue("projectSelected", project.selectedProperty().get());
        final String sql = "UPDATE postbat.projects SET selected = :projectSelected"
                + " WHERE projects_id = :projectId;";
        template.update(sql, namedParameters);
    }

    @Override
    public void detachProject(final int projectId) {
        // Sets the column to a literal true; the in-memory Project's detachedProperty is not
        // changed here.
        final SqlParameterSource namedParameters = new MapSqlParameterSource("projectId", projectId);
        final String sql = "UPDATE postbat.projects SET detached = true"
                        + " WHERE projects_id = :projectId;";
        template.update(sql, namedParameters);
    }

    @Override
    public void attachProject(final int projectId) {
        // Mirrors detachProject, writing a literal false and leaving any in-memory Project
        // unchanged.
        final SqlParameterSource namedParameters = new MapSqlParameterSource("projectId", projectId);
        final String sql = "UPDATE postbat.projects SET detached = false"
                + " WHERE projects_id = :projectId;";
        template.update(sql, namedParameters);
    }

    /**
     * Deletes a Project by id.
     * @param projectId Id of the Project to delete.
     */
    private void deleteProjectById(final int projectId) {
        // Deletes only the projects row; this method issues no statement for the project's
        // collections.
        final SqlParameterSource namedParameters = new MapSqlParameterSource("projectId", projectId);
        final String sql = "DELETE FROM postbat.projects WHERE projects_id = :projectId;";
        template.update(sql, namedParameters);
    }

    /**
     * Mapper.
     */
    private final class ProjectRowMapper implements RowMapper<Project> {
        @Override
        public Project mapRow(@Nonnull final ResultSet rs, final int rowNum) throws SQLException {
            final int id = rs.getInt("projects_id");
            final String name = rs.getString("project_name");
            // JDBC 4.2 maps the timestamp column straight to LocalDateTime, without going through
            // java.sql.Timestamp.
            final LocalDateTime creation = rs.getObject("creation_timestamp", LocalDateTime.class);
            // getBoolean returns false for SQL NULL, so a null selected or detached column reads
            // as false.
            final boolean selected = rs.getBoolean("selected");
            final boolean detached = rs.getBoolean("detached");
            final String creator = rs.getString("project_creator");
            // Read as text and handed to the repository as the lookup key; the repository is
            // queried once for every row.
            final String rangeBasesId = rs.getString("range_bases_id");
            final RangeBase rangeBase = rangeBaseRepository.getRangeBase(rangeBasesId);
            final String version = rs.getString("species_set_taxonomy_version");
            final SpeciesSet speciesSet = speciesSetRepository.getSpeciesSetByTaxonomyVersion(version);
            // The config manager lets the Project derive its file path as the projects path plus
            // name plus the project extension.
            return Project.ofDatabase(id, name, creation, selected, detached, creator, rangeBase, speciesSet, batScopeConfigManager);
        }
    }
}
