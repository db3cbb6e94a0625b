-- Sequence level statistics. The application calls recalculate_statistics() after every change of
-- calls or classifications; it recomputes everything from the calls.

CREATE OR REPLACE FUNCTION postbat.recalculate_statistics() RETURNS void
LANGUAGE sql SET search_path = postbat, public AS $$
  -- one recalculation at a time, so concurrent calls do not insert the same rows twice
  LOCK TABLE calls_statistics, sequences_auto_classifications IN EXCLUSIVE MODE;
  SELECT recalculate_call_statistics();

  -- Species found in a sequence: the most likely species of its enabled calls, ranked by the
  -- number of calls. poly_distance is the distance in metres to the range of the taxon in the
  -- project's range base, NULL when the recording lies inside or either is unknown.
  DELETE FROM sequences_auto_classifications;
  INSERT INTO sequences_auto_classifications (sequences_id, taxons_ordpath, abs_freq, rel_freq_total_calls,
                                              rel_freq_used_calls, confidence, rank, poly_distance)
  SELECT f.sequences_id, f.taxons_ordpath, f.abs_freq, f.abs_freq::double precision / n.total,
         f.abs_freq::double precision / n.used, f.confidence,
         row_number() OVER (PARTITION BY f.sequences_id ORDER BY f.abs_freq DESC, f.confidence DESC, f.taxons_ordpath),
         (SELECT ST_Distance(tr.polygon::geography, s.gpslocation::geography) FROM taxons_ranges tr
           WHERE tr.taxons_ordpath = f.taxons_ordpath AND tr.range_bases_id = p.range_bases_id
             AND NOT ST_Intersects(tr.polygon, s.gpslocation))
    FROM (SELECT sequences_id, most_likely_species AS taxons_ordpath, count(*) AS abs_freq,
                 avg(confidence_most_likely_species) AS confidence
            FROM calls WHERE status AND most_likely_species IS NOT NULL
           GROUP BY sequences_id, most_likely_species) f
    JOIN (SELECT sequences_id, count(*) AS total, count(*) FILTER (WHERE status) AS used
            FROM calls GROUP BY sequences_id) n ON n.sequences_id = f.sequences_id
    JOIN sequences s ON s.sequences_id = f.sequences_id
    JOIN collections co ON co.collections_id = s.collections_id
    JOIN projects p ON p.projects_id = co.projects_id;

  -- Call counts; NULL for a sequence without calls.
  UPDATE sequences s
     SET total_calls_count = n.total, used_calls_count = n.used, species_found_count = n.species
    FROM (SELECT s2.sequences_id, nullif(count(c.calls_id), 0)::integer AS total,
                 CASE WHEN count(c.calls_id) > 0 THEN count(*) FILTER (WHERE c.status) END::integer AS used,
                 CASE WHEN count(c.calls_id) > 0 THEN count(DISTINCT c.most_likely_species) FILTER (WHERE c.status) END::integer AS species
            FROM sequences s2 LEFT JOIN calls c ON c.sequences_id = s2.sequences_id
           GROUP BY s2.sequences_id) n
   WHERE n.sequences_id = s.sequences_id
     AND (s.total_calls_count, s.used_calls_count, s.species_found_count) IS DISTINCT FROM (n.total, n.used, n.species);
$$;
