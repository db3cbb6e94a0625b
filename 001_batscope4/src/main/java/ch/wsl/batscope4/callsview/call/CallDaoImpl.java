/*
 * Reads, inserts, deletes and updates bat call records in a relational database for the calls
 * view, and keeps up to 20 recently loaded Call objects in a loading cache. Calls loaded through
 * the cache get listeners on their selected and status properties, so a change to either writes
 * that one column back and posts events on the shared event bus. Bulk selection updates change
 * cached calls through those properties and write the remaining ids directly in batches of 1000.
 * Counting uses the filter's own SQL, with a database-side estimate that falls back to an exact
 * count for small results.
 */
package ch.wsl.batscope4.callsview.call;

import ch.wsl.batscope4.api.inspect.InspectorFeature;
import ch.wsl.batscope4.callsview.eventbus.events.filter.changedevents.FilteredCallDataChangedEvent;
import ch.wsl.batscope4.callsview.eventbus.events.refresh.InvalidateCallCacheEvent;
import ch.wsl.batscope4.callsview.eventbus.events.refresh.ReloadCallSelectedCountEvent;
import ch.wsl.batscope4.callsview.eventbus.events.selected.CallSelectionChangedEvent;
import ch.wsl.batscope4.callsview.eventbus.events.status.CallStatusChangedEvent;
import ch.wsl.batscope4.lib.filter.model.CountResult;
import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.util.db.DbParameterUtils;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Lists;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.google.common.math.IntMath;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

public final class CallDaoImpl implements CallDao {
    
    private static final Logger logger = LoggerFactory.getLogger(CallDaoImpl.class);
    
    /**
     * Estimates below this value are replaced by an exact count in countCallsEstimate; larger ones
     * are rounded down and marked THRESHOLD.
     */
    private static final int COUNT_ACCURATE_THRESHOLD = 5000;
    /**
     * Holds at most 20 calls keyed by calls_id; only calls in this cache carry the write-back
     * listeners added by the loader.
     */
    private final LoadingCache<Long, Call> callCache;
    private final EventBus eventBus;
    
    /**
     * Inserts into postbat.calls and returns the database-generated calls_id.
     */
    private final SimpleJdbcInsert insert;
    /**
     * Used for plain SQL strings without named parameters, such as the filter queries.
     */
    private final JdbcTemplate simpleTemplate;
    /**
     * Used for queries with named parameters such as :callIds and :callId.
     */
    private final NamedParameterJdbcTemplate template;
    
    public CallDaoImpl(@Nonnull final DataSource dataSource, @Nonnull final CallRowMapper callRowMapper,
            @Nonnull final EventBus eventBus) {
        this.eventBus = eventBus;
        // Registering here lets recordInvalidateCallCacheEvent receive InvalidateCallCacheEvent
        // posts for the life of this object.
        eventBus.register(this);
        
        simpleTemplate = new JdbcTemplate(dataSource);
        template = new NamedParameterJdbcTemplate(dataSource);
        insert = new SimpleJdbcInsert(dataSource)
                .withSchemaName("postbat")
                .withTableName("calls")
                .usingGeneratedKeyColumns("calls_id");
        
        callCache = CacheBuilder.newBuilder()
                .maximumSize(20)
                .build(
                        new CacheLoader<Long, Call>() {
                            @Override
                            public Call load(@Nonnull Long callId) throws Exception {
                                // Delegates to loadAll so that single and bulk loads share the
                                // same listener setup and missing-id check.
                                return loadAll(Collections.singleton(callId)).get(callId);
                            }
                            
                            @Override
                            public Map<Long, Call> loadAll(Iterable<? extends Long> ids) throws Exception {
                                final String sql = "SELECT * FROM calls_v WHERE calls_id IN (:callIds);";
                                final List<Long> idsList = Lists.newArrayList(ids);
                                Map<Long, Call> map = new HashMap<>();
                                // Ids are queried 1000 at a time, so 2500 ids become three IN
                                // queries of 1000, 1000 and 500.
                                for(List<Long> idList : Lists.partition(idsList, 1000)) {
                                    SqlParameterSource namedParameters = new MapSqlParameterSource("callIds", idList);
                                    template.query(sql, namedParameters, callRowMapper)
                                            .forEach(call -> {
                                                SqlParameterSource callIdSource = new MapSqlParameterSource("callId", call.getId());
                                                // The listeners are added after the row mapper has
                                                // already set selected and status, so loading a call
                                                // does not write those values back.
                                                call.selectedProperty().addListener((observable, prev, curr) -> {
                                                    template.update("UPDATE postbat.calls SET selected = " + curr + " WHERE calls_id = :callId;", callIdSource);
                                                    eventBus.post(new CallSelectionChangedEvent(call));
                                                    eventBus.post(new FilteredCallDataChangedEvent());
                                                });
                                                call.statusProperty().addListener((observable, prev, curr) -> {
                                                    template.update("UPDATE postbat.calls SET status = " + curr + " WHERE calls_id = :callId;", callIdSource);
                                                    eventBus.post(new CallStatusChangedEvent(call));
                                                    eventBus.post(new FilteredCallDataChangedEvent());
                                                });
                                                map.put(call.getId(), call);
                                            });
                                }
                                
                                // Whatever remains in idsList after removing the loaded keys was
                                // not found in calls_v, so the whole load fails rather than
                                // returning a partial map.
                                idsList.removeAll(map.keySet());
                                if(!idsList.isEmpty()) {
                                    throw new IllegalArgumentException(idsList.stream()
                                            .map(Objects::toString)
                                            .collect(Collectors.joining(
                                                    ", ",
                                                    "Some call ids not found in database: ",
                                                    "."
                                            )));
                                }
                                
                                return map;
                            }
                        }
                );
    }
    
    /**
     * Drops every cached call, so the next getCall reloads from calls_v and attaches fresh
     * listeners to the new objects.
     */
    @Subscribe
    public void recordInvalidateCallCacheEvent(@Nonnull final InvalidateCallCacheEvent event) {
        callCache.invalidateAll();
    }
    
    @Override
    public List<Long> getCallIds(@Nonnull final Filter filter) {
        
        // The false flag yields a query whose single column is read as a list of call ids;
        // countCalls passes true to get a single count instead.
        final String sql = filter.getSqlQuery(false);
        logger.debug("Query for filtering calls: " + sql);
        final List<Long> result = simpleTemplate.queryForList(sql, Long.class);
        
        return result;
    }
    
    @Override
    public List<Long> getCallIdsForSequence(final long sequenceId) {
        
        // Results are ordered by sequence_offset, so ids come back in their position within the
        // sequence.
        final String sql = "SELECT calls_id FROM postbat.calls WHERE sequences_id = " + sequenceId + " ORDER BY sequence_offset";
        return simpleTemplate.queryForList(sql, Long.class);
    }
    
    @Override
    public Call getCall(long callId) {
        
        try {
            // Returns the cached object if present, otherwise loads it through the cache loader;
            // the same instance is returned until it is evicted or invalidated.
            return callCache.get(callId);
        } catch (ExecutionException e) {
            // An ExecutionException is logged and turned into a null result instead of being
            // rethrown.
            logger.error("Exception during getCall", e);
            return null;
        }
    }
    
    @Override
    public List<Call> getCall(@Nonnull List<Long> callIds) {
        try {
            Map<Long, Call> map = callCache.getAll(callIds);
            // The cache returns a map, so the ids are mapped back to keep the caller's order; a
            // repeated id yields the same Call at each position.
            return callIds.stream().map(map::get).collect(Collectors.toList());
        } catch (ExecutionException e) {
            logger.error("Exception during getCall", e);
            return null;
        }
    }
    
    @Override
    public void insertCall(@Nonnull final Call call) {
        
        // Keys are column names of postbat.calls; the first six fields are always written.
        final Map<String, Object> parameters = new HashMap<>(50);
        
        parameters.put("status", call.statusProperty().get());
        parameters.put("selected", call.selectedProperty().get());
        parameters.put("sequences_id", call.getSequenceId());
        parameters.put("collections_id", call.getCollectionId());
        parameters.put("sequence_offset", call.getSequenceOffset());
        parameters.put("samples_count", call.getSamplesCount());
        
        // The species is stored by its taxon ordpath, and only when a species is set.
        DbParameterUtils.putIfNotNull(
                Optional.ofNullable(call.getMostLikelySpecies()).map(Taxon::getOrdpath).orElse(null),
                "most_likely_species",
                parameters
        );
        DbParameterUtils.putIfNotNull(call.isCiTest(), "ci_test", parameters);
        DbParameterUtils.putIfNotNull(call.getConfidenceMostLikelySpecies(), "confidence_most_likely_species", parameters);
        DbParameterUtils.putIfNotNull(call.getAgreeingClassifiersCount(), "agreeing_classifiers_count", parameters);
        DbParameterUtils.putIfNotNull(call.getClassifiersUsedCount(), "classifiers_used_count", parameters);
        DbParameterUtils.putIfNotNull(call.getSnr(), "snr", parameters);
        DbParameterUtils.putIfNotNull(call.getIntervalPre(), "intervalpre", parameters);
        DbParameterUtils.putIfNotNull(call.getIntervalPost(), "intervalpost", parameters);
        
        // Feature columns are named by the lower-cased label, the same names CallRowMapper reads
        // them from.
        for(InspectorFeature inspectorFeature : InspectorFeature.values()) {
            final Double featureValue = call.getInspectorFeature(inspectorFeature);
            final String featureName = inspectorFeature.label().toLowerCase();
            DbParameterUtils.putIfNotNull(featureValue, featureName, parameters);
        }
        
        DbParameterUtils.putIfNotNull(call.getHighPassFilter(), "high_pass_filter", parameters);
        
        // The generated calls_id is written back into the Call; the new call is not put into the
        // cache.
        final Number callIdNumber = insert.executeAndReturnKey(parameters);
        final long callId = callIdNumber.longValue();
        call.setId(callId);
    }
    
    @Override
    public void deleteCall(long callId) {
        
        final SqlParameterSource namedParameters = new MapSqlParameterSource("callId", callId);
        final String sql = "DELETE FROM postbat.calls WHERE calls_id = :callId;";
        template.update(sql, namedParameters);
        
        // Invalidating the entry keeps the cache from handing out a Call whose row no longer
        // exists.
        callCache.invalidate(callId);
    }
    
    @Override
    public void updateCallSelection(@Nonnull final Collection<Long> callIds, boolean selected) {
        
        Collection<Long> uncachedIds = new HashSet<>(callIds);
        // cached calls are updated through their property, whose listener writes to the database
        uncachedIds.removeAll(callCache.getAllPresent(callIds).entrySet().stream().map(entry -> {
            // Setting the property fires the listener attached by the loader, which writes the row
            // and posts selection events.
            entry.getValue().selectedProperty().set(selected);
            return entry.getKey();
        }).collect(Collectors.toSet()));
        
        // Only ids not found in the cache reach this statement, in chunks of 1000.
        final String sql = "UPDATE postbat.calls SET selected = " + selected + " WHERE calls_id IN (:callIds);";
        for(List<? extends Long> idList : Lists.partition(Lists.newArrayList(uncachedIds), 1000)) {
            SqlParameterSource namedParameters = new MapSqlParameterSource("callIds", idList);
            template.update(sql, namedParameters);
        }
        
        // Posted after both the cached and direct updates so the selected count is reloaded once
        // for the whole batch.
        eventBus.post(new ReloadCallSelectedCountEvent(true));
    }
    
    @Override
    public void invertCallSelection(@Nonnull final Collection<Long> callIds) {
        Collection<Long> uncachedIds = new HashSet<>(callIds);
        // cached calls are updated through their property, whose listener writes to the database
        uncachedIds.removeAll(callCache.getAllPresent(callIds).entrySet().stream().map(entry -> {
            // Each cached call is flipped from its own current value, so mixed selections invert
            // per call.
            entry.getValue().selectedProperty().set(!entry.getValue().selectedProperty().get());
            return entry.getKey();
        }).collect(Collectors.toSet()));
        
        // The database negates each row's own value, matching the per-call flip done for cached
        // calls.
        final String sql = "UPDATE postbat.calls SET selected = NOT selected WHERE calls_id IN (:callIds);";
        for(List<? extends Long> idList : Lists.partition(Lists.newArrayList(uncachedIds), 1000)) {
            SqlParameterSource namedParameters = new MapSqlParameterSource("callIds", idList);
            template.update(sql, namedParameters);
        }
        
        eventBus.post(new ReloadCallSelectedCountEvent(true));
    }
    
    @Override
    public void updateCallStatusInDB(@Nonnull final Collection<Long> callIds, boolean status) {
        
        // Writes the database only: cached Call objects and their status properties are not
        // touched and no event is posted here.
        final String sql = "UPDATE postbat.calls SET status = " + status + " WHERE calls_id IN (:callIds);";
        for(List<? extends Long> idList : Lists.partition(Lists.newArrayList(callIds), 1000)) {
            SqlParameterSource namedParameters = new MapSqlParameterSource("callIds", idList);
            template.update(sql, namedParameters);
        }
    }
    
    @Override
    public CountResult countCalls(@Nonnull final Filter filter) {
        
        final String sql = filter.getSqlQuery(true);
        // The count comes from the filter's count query and is marked CORRECT as an exact value.
        final CountResult result = new CountResult(CountResult.Quality.CORRECT, simpleTemplate.queryForObject(sql, Integer.class));
        
        return result;
    }
    
    /**
     * Keeps only the leading digit: for 12345, log10 gives 4.09, n is 4, and 12345 / 10000 * 10000
     * gives 10000; for 5678 it gives 5000.
     */
    private int roundEstimate(final int e) {
        final int n = (int) Math.floor(Math.log10(e));
        return e / IntMath.pow(10, n) * IntMath.pow(10, n);
    }
    
    @Override
    public CountResult countCallsEstimate(@Nonnull final Filter filter) {
        
        final String filterSql = filter.getSqlQuery(false);
        // Single quotes in the filter SQL are doubled so the whole query can be passed as one
        // quoted string literal to count_estimate.
        final String sql = String.format("SELECT count_estimate('%s');",
                filterSql.replaceAll("'", "''") // escape single quotes
        );
        final int estimate = simpleTemplate.queryForObject(sql, Integer.class);
        
        if(estimate < COUNT_ACCURATE_THRESHOLD) {
            
            // Small estimates are cheap to count exactly, so the exact result is returned in their
            // place.
            return countCalls(filter);
            
        }
        
        final CountResult roundedEstimate = new CountResult(CountResult.Quality.THRESHOLD, roundEstimate(estimate));
        
        return roundedEstimate;
    }
    
}
