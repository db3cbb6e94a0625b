/*
 * Loads, caches, inserts, updates and deletes sequence rows through Spring JDBC, keeping live
 * Sequence objects in sync with the database. Reads go through a Guava loading cache of up to 20
 * sequences, and each loaded sequence gets property listeners that write later changes straight
 * back to its row and post events on the shared event bus. Bulk selection changes go through the
 * cached objects' properties, so their listeners persist them, and update only uncached ids with
 * batched SQL. Cache entries are dropped on delete, on call field reset, or when an
 * InvalidateSequenceCacheEvent arrives. Counts are exact, or a rounded database estimate above a
 * threshold.
 */
package ch.wsl.batscope4.sequencesview.sequence;

import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystem;
import ch.wsl.batscope4.lib.filter.model.CountResult;
import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.utils.PostgisGeometryUtil;
import ch.wsl.batscope4.sequencesview.detail.map.community.GpsData;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.CategoryRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter.CutterSystem;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.inspection.InspectionSystem;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.upload.UploadSystem;
import ch.wsl.batscope4.sequencesview.detail.sequence.verifications.Verification;
import ch.wsl.batscope4.sequencesview.eventbus.events.filter.changedevents.FilteredSequenceDataChangedEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.refresh.InvalidateSequenceCacheEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.refresh.ReloadSequenceSelectedCountEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.selected.SequenceSelectionChangedEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.status.SequenceStatusChangedEvent;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Lists;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.google.common.math.IntMath;
import com.google.gson.Gson;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.collections.SetChangeListener;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.postgresql.util.PGobject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

public class SequenceDaoImpl implements SequenceDao {

	private static final Logger logger = LoggerFactory.getLogger(SequenceDaoImpl.class);

	/**
	 * Estimates below 5000 are replaced by an exact count; at 5000 or above the rounded estimate
	 * is returned instead.
	 */
	private static final int COUNT_ACCURATE_THRESHOLD = 5000;
	/**
	 * While an id stays cached, every lookup returns the same instance, so edits made to it reach
	 * the listeners installed when it was loaded; after eviction or invalidation a fresh instance
	 * with its own listeners is built.
	 */
	private final LoadingCache<Long, Sequence> sequenceCache;
	private final EventBus eventBus;
	private final SimpleJdbcInsert insert;
	private final JdbcTemplate simpleTemplate;
	private final NamedParameterJdbcTemplate template;

	public SequenceDaoImpl(@Nonnull final DataSource dataSource, @Nonnull final SequenceRowMapper sequenceRowMapper, @Nonnull final EventBus eventBus, @Nonnull final CategoryRepository categoryRepository, @Nonnull final SequenceAutoClassificationRowMapper sequenceAutoClassificationRowMapper, @Nonnull final VerificationDao verificationDao) {
		this.eventBus = eventBus;
		// Registering here lets recordInvalidateSequenceCacheEvent receive invalidation events
		// posted by other components.
		eventBus.register(this);
		this.simpleTemplate = new JdbcTemplate(dataSource);
		this.template = new NamedParameterJdbcTemplate(dataSource);
		// Used only by insertSequence, which needs the generated sequences_id back to assign it to
		// the new sequence.
		this.insert = new SimpleJdbcInsert(dataSource).withSchemaName("postbat").withTableName("sequences").usingGeneratedKeyColumns("sequences_id");

		sequenceCache = CacheBuilder.newBuilder().maximumSize(20).build(new CacheLoader<Long, Sequence>() {
			@Override
			public Sequence load(@Nonnull Long id) throws Exception {
				// Delegates to loadAll with a single id; because loadAll throws for any id it
				// cannot find, this never returns null for a missing row.
				return loadAll(Collections.singleton(id)).get(id);
			}

			@Override
			public Map<Long, Sequence> loadAll(Iterable<? extends Long> ids) throws Exception {
				// Reads from the sequences_v view joined with collections, so the row mapper sees
				// collection columns alongside the sequence columns.
				final String sql = "SELECT * FROM sequences_v JOIN collections USING (collections_id) WHERE sequences_id IN (:sequenceIds);";
				final List<Long> idsList = Lists.newArrayList(ids);
				final Map<Long, Sequence> map = new HashMap<>();
				// Ids are queried in chunks of 1000 per IN list; for example, 2500 ids run three
				// queries of 1000, 1000 and 500 ids.
				Lists.partition(idsList, 1000).forEach(idList -> {
					final SqlParameterSource namedParameters = new MapSqlParameterSource("sequenceIds", idList);
					// For each returned row, categories, auto classifications (ordered by rank)
					// and verifications are fetched with separate per-sequence queries before the
					// object is stored.
					template.query(sql, namedParameters, sequenceRowMapper).forEach(sequence -> {
						// LOAD MANY-TO-MANY FIELDS
						simpleTemplate.queryForList("SELECT DISTINCT categories_id FROM sequences_categories WHERE sequences_id = " + sequence.getId(),
								Integer.class).stream().map(categoryRepository::getCategory).forEach(sequence.categories()::add);

						// LOAD ONE-MANY FIELDS
						sequence.autoClassifications().addAll(simpleTemplate.query("SELECT * FROM sequences_auto_classifications WHERE sequences_id = " + sequence.getId() + " ORDER BY rank", sequenceAutoClassificationRowMapper));
						// Verifications are filled before the set listener below is attached, so
						// loading existing rows does not trigger inserts back into the database.
						sequence.verifications().addAll(verificationDao.getAllVerifications(sequence));

						// INSTALL LISTENERS FOR DATABASE UPDATES
						sequence.verifications().addListener((SetChangeListener<Verification>) change -> {
							// An added verification is inserted and a removed one deleted;
							// removing the last one also resets the verification step in the
							// processing history, which in turn persists through the bit binding
							// listener.
							if (change.wasAdded()) {
								verificationDao.insertVerification(change.getElementAdded(), sequence);
							} else {
								verificationDao.removeVerification(change.getElementRemoved(), sequence);
								if (sequence.verifications().isEmpty()) {
									sequence.processingHistory().performVerificationRemoval();
								}
							}
							eventBus.post(new FilteredSequenceDataChangedEvent());
						});

						// Every change of the selected flag is written at once and posts both a
						// selection change and a filtered data change; updateSequenceSelection
						// relies on this for cached sequences.
						sequence.selected().addListener((observable, prev, curr) -> {
							simpleTemplate.update("UPDATE sequences SET selected = " + curr + " WHERE sequences_id = " + sequence.getId());
							eventBus.post(new SequenceSelectionChangedEvent(sequence));
							eventBus.post(new FilteredSequenceDataChangedEvent());
						});

						sequence.status().addListener((observable, prev, curr) -> {
							simpleTemplate.update("UPDATE sequences SET status = " + curr + " WHERE sequences_id = " + sequence.getId());
							eventBus.post(new SequenceStatusChangedEvent(sequence));
							eventBus.post(new FilteredSequenceDataChangedEvent());
						});

						// Processing history changes are persisted as the binding's current value,
						// without posting any event.
						sequence.processingHistory().getBitBinding().addListener((observable, prev, curr) -> {
							simpleTemplate.update("UPDATE sequences SET processing_history = " + curr + " WHERE sequences_id = " + sequence.getId());
						});

						sequence.notes().addListener((ChangeListener<String>) (observable, prev, curr) -> {
							// Notes are sent as bound parameters rather than concatenated, so
							// quotes inside the text need no escaping.
							simpleTemplate.update("UPDATE sequences SET notes = ? WHERE sequences_id = ?", curr, sequence.getId());
							eventBus.post(new FilteredSequenceDataChangedEvent());
						});

						sequence.cutterSystem().addListener((ChangeListener<CutterSystem>) (observable, prev, curr) -> {
							// A cleared system is written as SQL NULL; otherwise its id is stored.
							simpleTemplate.update("UPDATE sequences SET cutter_systems_id = " + (curr == null ? "NULL" : curr.getId()) + " WHERE sequences_id = " + sequence.getId());
						});

						sequence.inspectionSystem().addListener((ChangeListener<InspectionSystem>) (observable, prev, curr) -> {
							simpleTemplate.update("UPDATE sequences SET inspection_systems_id = " + (curr == null ? "NULL" : curr.getId()) + " WHERE sequences_id = " + sequence.getId());
						});

						// An invalidation listener fires on any change to the collection, and the
						// whole collection is rewritten as a JSON array of ids each time.
						sequence.classifierSystems().addListener((InvalidationListener) obs -> {
							simpleTemplate.update("UPDATE sequences SET classifier_systems = '" + convertClassifierSystemsToPGJson(sequence.classifierSystems()) + "' WHERE sequences_id = " + sequence.getId());
						});

						sequence.uploadSystem().addListener((ChangeListener<UploadSystem>) (observable, prev, curr) -> {
							simpleTemplate.update("UPDATE sequences SET upload_systems_id = " + (curr == null ? "NULL" : curr.getId()) + " WHERE sequences_id = " + sequence.getId());
						});

						// ADD QUERIED SEQUENCE TO MAP
						map.put(sequence.getId(), sequence);
					});
				});

				// Ids found in the database are removed; any left over are missing, e.g. ids 7 and
				// 9 give "Some sequence ids not found in database: 7, 9." and the whole load
				// fails.
				idsList.removeAll(map.keySet());
				if (!idsList.isEmpty()) {
					throw new IllegalArgumentException(idsList.stream().map(Objects::toString).collect(Collectors.joining(", ", "Some sequence ids not found in database: ", ".")));
				}

				return map;
			}
		});

	}

	/**
	 * Drops either every cached sequence or only the given id, so the next read rebuilds it from
	 * the database.
	 */
	@Subscribe
	public void recordInvalidateSequenceCacheEvent(@Nonnull final InvalidateSequenceCacheEvent event) {
		if (event.isInvalidateAll()) {
			sequenceCache.invalidateAll();
		} else {
			sequenceCache.invalidate(event.getSequenceId());
		}
	}

	@Override
	public List<Long> getSequenceIds(@Nonnull Filter filter) {
		// The filter builds the id query when passed false; countSequences passes true to get a
		// count query instead.
		final String sql = filter.getSqlQuery(false);
		logger.debug("Query for filtering sequences: " + sql);

		final List<Long> result = simpleTemplate.queryForList(sql, Long.class);
		return result;
	}

	@Override
	public List<Long> getSequenceIdsForCollection(long collectionId) {
		final String sql = "SELECT sequences_id FROM sequences WHERE collections_id = " + collectionId;
		return simpleTemplate.queryForList(sql, Long.class);
	}

	@Override
	public List<Long> getSequenceIdsForProject(long projectId) {
		final String sql = "SELECT sequences_id FROM sequences JOIN collections USING (collections_id) WHERE projects_id = " + projectId;
		return simpleTemplate.queryForList(sql, Long.class);
	}

	@Override
	public Sequence getSequence(long sequenceId) {
		try {
			// Any loader failure, including an unknown id, is logged and turned into a null
			// result.
			return sequenceCache.get(sequenceId);
		} catch (Exception e) {
			logger.error("Exception during getSequence", e);
			return null;
		}
	}

	@Override
	public List<Sequence> getSequence(@Nonnull List<Long> sequenceIds) {
		try {
			// getAll loads only the ids not yet cached, in one loadAll call; the result is then
			// reordered to match the input list, and a duplicate id appears once per occurrence.
			// If any id is missing, the whole call returns null.
			final Map<Long, Sequence> map = sequenceCache.getAll(sequenceIds);
			return sequenceIds.stream().map(map::get).collect(Collectors.toList());
		} catch (Exception e) {
			logger.error("Exception during getSequence", e);
			return null;
		}
	}

	@Override
	public void insertSequence(@Nonnull Sequence sequence) {
		// The map holds column names for SimpleJdbcInsert; columns left out get their database
		// defaults.
		final Map<String, Object> parameters = new HashMap<>(7);

		// ESSENTIAL FIELDS
		parameters.put("processing_history", sequence.processingHistory().getBitBinding().get());
		parameters.put("status", sequence.status().get());
		parameters.put("selected", sequence.selected().get());
		parameters.put("sequence_name", sequence.getName());
		parameters.put("collections_id", sequence.getSequenceParentData().getCollectionId());
		parameters.put("sequence_hash", sequence.getSequenceHash());
		parameters.put("import_timestamp", Timestamp.valueOf(sequence.getImportDateTime()));

		// OPTIONAL FIELDS
		parameters.put(SequenceRowMapper.RowNames.Notes.label(), sequence.notes().get());
		parameters.put(SequenceRowMapper.RowNames.Temperature.label(), sequence.getTemperature());
		parameters.put("cutter_systems_id", Optional.ofNullable(sequence.cutterSystem().get()).map(CutterSystem::getId).orElse(null));
		parameters.put("inspection_systems_id", Optional.ofNullable(sequence.inspectionSystem().get()).map(InspectionSystem::getId).orElse(null));
		parameters.put("classifier_systems", convertClassifierSystemsToPGJson(sequence.classifierSystems()));
		parameters.put("upload_systems_id", Optional.ofNullable(sequence.uploadSystem().get()).map(UploadSystem::getId).orElse(null));

		parameters.put("recorder_values", sequence.getRecorderValues());
		parameters.put("record_timestamp", Timestamp.valueOf(sequence.getRecordingTimestamp()));

		parameters.put("samples_count", sequence.getAudioData().getSamplesCount());
		parameters.put("samplerate", sequence.getAudioData().getSampleRate());

		final GpsData gpsData = sequence.getGpsData();
		// GPS columns are set only when GPS data exists with a valid latitude and longitude; the
		// point is built longitude first, then latitude.
		if (gpsData != null && gpsData.areLatitudeAndLongitudeValid()) {
			parameters.put(SequenceRowMapper.RowNames.GPSSatellites.label(), gpsData.getSatellitesCount());
			parameters.put(SequenceRowMapper.RowNames.GPSAltitude.label(), gpsData.getGpsAltitude());
			parameters.put(SequenceRowMapper.RowNames.GPSHDOP.label(), gpsData.getGpsHdop());
			parameters.put(SequenceRowMapper.RowNames.GPSLocation.label(), PostgisGeometryUtil.toPGgeometryPoint(gpsData.getGpsLongitude(), gpsData.getGpsLatitude()));
		}

		// The generated key is written back into the sequence; the inserted object is not placed
		// in the cache and gets no listeners here.
		sequence.setId(insert.executeAndReturnKey(parameters).longValue());
	}

	@Override
	public void deleteSequence(long sequenceId) {
		final SqlParameterSource namedParameters = new MapSqlParameterSource("sequenceId", sequenceId);
		final String sql = "DELETE FROM sequences WHERE sequences_id = :sequenceId;";
		template.update(sql, namedParameters);
		// Invalidating after the delete keeps getSequence from returning the removed sequence from
		// the cache.
		sequenceCache.invalidate(sequenceId);
	}

	@Override
	public void resetCallFields(long sequenceId) {
		final SqlParameterSource namedParameters = new MapSqlParameterSource("sequenceId", sequenceId);
		// The three call statistics are set to NULL and the cache entry is dropped, so the next
		// read reloads the cleared values.
		final String sql = "UPDATE sequences SET total_calls_count = NULL, used_calls_count = NULL, species_found_count = NULL WHERE sequences_id = :sequenceId;";
		template.update(sql, namedParameters);
		sequenceCache.invalidate(sequenceId);
	}

	@Override
	public void updateSequenceSelection(@Nonnull Collection<Long> sequenceIds, boolean selected) {
		// First, update values in cached sequences
		final Collection<Long> uncachedIds = new HashSet<>(sequenceIds);
		// Only cached sequences are returned by getAllPresent; setting their property fires the
		// selected listener, which writes the row, and their ids are removed from the set of ids
		// still to update by SQL. A property already holding the value fires no change.
		uncachedIds.removeAll(sequenceCache.getAllPresent(sequenceIds).entrySet().stream().map((entry) -> {
			entry.getValue().selected().set(selected);
			return entry.getKey();
		}).collect(Collectors.toSet()));

		// Then, update values in all uncached sequences in batches of 1000
		final String sql = "UPDATE sequences SET selected = " + selected + " WHERE sequences_id IN (:sequenceIds);";
		Lists.partition(Lists.newArrayList(uncachedIds), 1000).forEach((idList) -> {
			final SqlParameterSource namedParameters = new MapSqlParameterSource("sequenceIds", idList);
			template.update(sql, namedParameters);
		});

		// Finally, post an event to reload the sequence selected count
		eventBus.post(new ReloadSequenceSelectedCountEvent(true));
	}

	@Override
	public void invertSequenceSelection(@Nonnull Collection<Long> sequenceIds) {
		// First, update values in cached sequences
		final Collection<Long> uncachedIds = new HashSet<>(sequenceIds);
		uncachedIds.removeAll(sequenceCache.getAllPresent(sequenceIds).entrySet().stream().map((entry) -> {
			// Each cached sequence is flipped through its property so its listener persists the
			// new value.
			entry.getValue().selected().set(!entry.getValue().selected().get());
			return entry.getKey();
		}).collect(Collectors.toSet()));

		// Then, update values in all uncached sequences in batches of 1000
		final String sql = "UPDATE sequences SET selected = NOT selected WHERE sequences_id IN (:sequenceIds);";
		Lists.partition(Lists.newArrayList(uncachedIds), 1000).forEach((idList) -> {
			final SqlParameterSource namedParameters = new MapSqlParameterSource("sequenceIds", idList);
			template.update(sql, namedParameters);
		});

		// Finally, post an event to reload the sequence selected count
		eventBus.post(new ReloadSequenceSelectedCountEvent(true));
	}

	@Override
	public CountResult countSequences(@Nonnull Filter filter) {
		final String sql = filter.getSqlQuery(true);
		// Runs the filter's count query and reports it as an exact count.
		final CountResult result = new CountResult(CountResult.Quality.CORRECT, simpleTemplate.queryForObject(sql, Integer.class));
		return result;
	}

	/**
	 * Keeps only the leading digit of the value: 48213 gives n = 4, 48213 / 10000 = 4, and 4 *
	 * 10000 = 40000. It is only called with estimates of at least 5000, so the logarithm is always
	 * defined.
	 */
	private int roundEstimate(int e) {
		int n = (int)Math.floor(Math.log10(e));
		return (e / IntMath.pow(10, n)) * IntMath.pow(10, n);
	}

	@Override
	public CountResult countSequencesEstimate(@Nonnull final Filter filter) {
		final String filterSql = filter.getSqlQuery(false);
		// The filter SQL is passed to count_estimate as a string literal, so each single quote in
		// it is doubled to keep the literal intact.
		final String sql = String.format("SELECT count_estimate('%s');", filterSql.replaceAll("'", "''"));
		final int estimate = simpleTemplate.queryForObject(sql, Integer.class);
		// Small estimates are replaced by an exact count, marked CORRECT; larger ones are rounded
		// and marked THRESHOLD.
		if (estimate < COUNT_ACCURATE_THRESHOLD) {
			return countSequences(filter);
		}

		final CountResult roundedEstimate = new CountResult(CountResult.Quality.THRESHOLD, roundEstimate(estimate));
		return roundedEstimate;
	}

	@Override
	public byte[] getSequenceWav(long sequenceId) {
		final SqlParameterSource namedParameters = new MapSqlParameterSource("sequenceId", sequenceId);
		try {
			// The audio is looked up in public.wavs by matching the sequence's hash, not by the
			// sequence id.
			final String sql = "SELECT wav FROM public.wavs INNER JOIN postbat.sequences ON wavs.hash = sequences.sequence_hash WHERE sequences_id = :sequenceId;";
			return template.queryForObject(sql, namedParameters, (rs, rowNum) -> rs.getBytes(1));
		} catch (DataAccessException e) {
			// No matching row, or any other data access failure, yields null.
			return null;
		}
	}

	@Override
	public boolean isHashUsedInProject(@Nonnull byte[] sequenceHash, final int projectId) {
		final MapSqlParameterSource namedParameters = new MapSqlParameterSource("sequenceHash", sequenceHash);
		namedParameters.addValue("projectsId", projectId);
		final String sql = "SELECT COUNT(*) > 0 FROM sequences_v JOIN collections USING (collections_id) WHERE projects_id = :projectsId AND sequence_hash = :sequenceHash";

		// COUNT(*) > 0 always returns exactly one row, so queryForObject yields a Boolean even
		// when no sequence matches.
		return template.queryForObject(sql, namedParameters, Boolean.class);
	}

	/**
	 * Builds a json-typed PGobject holding an array of the classifier system ids; an empty
	 * collection gives an empty array. If setting the value fails, the error is logged and the
	 * object is returned with its type but no value.
	 */
	private static PGobject convertClassifierSystemsToPGJson(final Collection<ClassifierSystem> classifierSystems) {
		PGobject pGobject = new PGobject();
		pGobject.setType("json");
		try {
			String jsonValue = new Gson().toJson(classifierSystems.stream().map(ClassifierSystem::getId).toArray());
			pGobject.setValue(jsonValue);
		} catch (SQLException ex) {
			logger.error("Couldn't set JSON value for classifier_systems", ex);
		}

		return pGobject;
	}
}
