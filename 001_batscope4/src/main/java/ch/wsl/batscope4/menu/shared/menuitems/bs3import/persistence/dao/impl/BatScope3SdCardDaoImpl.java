/*
 * Lists the SD cards of one BatScope 3 project by querying the SDCards table with the project UUID
 * in four spellings, and maps each row to an SD card with a parsed import date. Date text that the
 * BatScope 3 import-date formatter cannot parse does not abort the query: the failure is logged
 * and the current date is used in its place.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao.impl;

import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.sdcard.BatScope3SdCard;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.persistence.dao.BatScope3SdCardDao;
import ch.wsl.batscope4.util.formats.BatScopeDateTimeFormatterFactory;
import ch.wsl.batscope4.util.identification.UUIDUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public final class BatScope3SdCardDaoImpl implements BatScope3SdCardDao {

  /**
   * Static so that the static nested row mapper can log parse failures.
   */
  private static final Logger logger = LoggerFactory.getLogger(BatScope3SdCardDaoImpl.class);
  private final NamedParameterJdbcTemplate template;

  public BatScope3SdCardDaoImpl(@Nonnull final DataSource dataSource) {
    template = new NamedParameterJdbcTemplate(dataSource);
  }

  @Override
  public final Set<BatScope3SdCard> getAllSdCards(@Nonnull final UUID projectUuid) {
    final MapSqlParameterSource namedParameters = new MapSqlParameterSource("uuid",
                                                                            UUIDUtil.toString(projectUuid));
    // The dashed and undashed forms are each tried in both cases against ProjectUUID.
    namedParameters.addValue("uuidWithoutDashes", UUIDUtil.toStringWithoutDashes(projectUuid));
    // the uuid may be stored with or without dashes, in upper or lower case
    final String sql = "SELECT "
        + "  SDCardUUID, "
        + "  SDCardName, "
        + "  importDate "
        + "FROM SDCards "
        + "WHERE ProjectUUID = UPPER(:uuid) "
        + "OR ProjectUUID = UPPER(:uuidWithoutDashes) "
        + "OR ProjectUUID = LOWER(:uuid) "
        + "OR ProjectUUID = LOWER(:uuidWithoutDashes);";
    final List<BatScope3SdCard> sdCards = template.query(sql, namedParameters,
                                                         new BatScope3SdCardRowMapper());
    // A project with no matching rows gives an empty set, and rows that the model treats as equal
    // merge.
    return new HashSet<>(sdCards);
  }

  private static final class BatScope3SdCardRowMapper implements RowMapper<BatScope3SdCard> {

    /**
     * Returns the parsed date. On DateTimeParseException it falls back to LocalDate.now(), which
     * uses the system clock and default time zone, so the same bad value can yield different dates
     * on different days.
     */
    private static LocalDate getImportDate(@Nonnull final CharSequence importDate) {
      try {
        return LocalDate.parse(importDate,
                               BatScopeDateTimeFormatterFactory.new_BatScope3ImportDate_Formatter());
      } catch (final DateTimeParseException e) {
        logger.warn("Cannot parse BatScope 3 import date, using current date instead. Exception: {0}",
                    e);
        return LocalDate.now();
      }
    }

    @Override
    public BatScope3SdCard mapRow(final ResultSet rs, final int rowNum) throws SQLException {
      final String uuid = rs.getString("SDCardUUID");
      final String name = rs.getString("SDCardName");
      final String importDate = rs.getString("importDate");
      // Parsing happens for each row, so one bad date affects only its own card.
      final LocalDate localImportDate = BatScope3SdCardRowMapper.getImportDate(importDate);
      return new BatScope3SdCard(UUIDUtil.fromString(uuid), name, localImportDate);
    }
  }
}
