/*
 * Reads every project row from the BatScope 3 projects table through a JdbcTemplate and turns each
 * row into a project object that also carries the shared config manager. The row mapper is an
 * inner, non-static class because it reads that manager from the enclosing instance.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao.impl;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.project.BatScope3Project;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao.BatScope3ProjectDao;
import ch.wsl.batscope4.util.identification.UUIDUtil;

import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public final class BatScope3ProjectDaoImpl implements BatScope3ProjectDao {

  private final BatScopeConfigManager batScopeConfigManager;
  private final JdbcTemplate jdbcTemplate;

  public BatScope3ProjectDaoImpl(@Nonnull final DataSource dataSource,
      @Nonnull final BatScopeConfigManager batScopeConfigManager) {
    this.batScopeConfigManager = batScopeConfigManager;
    jdbcTemplate = new JdbcTemplate(dataSource);
  }

  @Override
  public Set<BatScope3Project> getAllProjects() {
    // Only the four needed columns are selected, and there is no filter, so every row in the table
    // is returned.
    final String sql = "SELECT ProjectUUID, ProjectName, Author, ProjectBasePath FROM projects;";
    final List<BatScope3Project> projectList = jdbcTemplate.query(sql, new BatScope3ProjectRowMapper());
    // The list is copied into a HashSet, so an empty table yields an empty set.
    return new HashSet<>(projectList);
  }

  private final class BatScope3ProjectRowMapper implements RowMapper<BatScope3Project> {

    @Override
    public BatScope3Project mapRow(@Nonnull final ResultSet rs, final int rowNum) throws SQLException {
      final String uuid = rs.getString("ProjectUUID");
      final String name = rs.getString("ProjectName");
      final String author = rs.getString("Author");
      final String projectBasePath = rs.getString("ProjectBasePath");
      // The base path string is turned into a Path here, and the UUID string is parsed by
      // UUIDUtil; both conversions happen for each row.
      return new BatScope3Project(UUIDUtil.fromString(uuid), name, author, Paths.get(projectBasePath),
                                  batScopeConfigManager);
    }
  }
}
