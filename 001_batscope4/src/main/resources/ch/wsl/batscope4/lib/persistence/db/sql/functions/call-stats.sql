-- Call level: auto classifications from the raw classifier answers, and the call statistics.

-- Rebuilds the auto classifications of each call and classifier that has raw answers: one row per
-- taxon with its best confidence over the call types, ranked by that confidence.
CREATE OR REPLACE FUNCTION postbat.update_classifications() RETURNS void
LANGUAGE sql SET search_path = postbat, public AS $$
  DELETE FROM calls_auto_classifications a
   USING (SELECT DISTINCT calls_id, classifier_systems_id FROM calls_raw_classifications) r
   WHERE a.calls_id = r.calls_id AND a.classifier_systems_id = r.classifier_systems_id;
  INSERT INTO calls_auto_classifications (calls_id, classifier_systems_id, taxons_ordpath, confidence, rank)
  SELECT calls_id, classifier_systems_id, taxons_ordpath, max(confidence),
         row_number() OVER (PARTITION BY calls_id, classifier_systems_id ORDER BY max(confidence) DESC, min(rank))
    FROM calls_raw_classifications
   GROUP BY calls_id, classifier_systems_id, taxons_ordpath;
$$;

-- Removing the raw answers of a classifier from a call removes its auto classifications as well.
CREATE OR REPLACE FUNCTION postbat.calls_raw_classifications_deleted() RETURNS trigger
LANGUAGE plpgsql SET search_path = postbat, public AS $$
BEGIN
  DELETE FROM calls_auto_classifications
   WHERE calls_id = OLD.calls_id AND classifier_systems_id = OLD.classifier_systems_id;
  RETURN OLD;
END
$$;

CREATE TRIGGER calls_raw_classifications_deleted AFTER DELETE ON postbat.calls_raw_classifications
  FOR EACH ROW EXECUTE PROCEDURE postbat.calls_raw_classifications_deleted();

-- Votes per call and taxon, then the most likely species of each call: the taxon with the highest
-- confidence sum. Its confidence is the mean over the classifiers used, and ci_test tells whether
-- the call's features lie within the confidence intervals of that species.
CREATE OR REPLACE FUNCTION postbat.recalculate_call_statistics() RETURNS void
LANGUAGE sql SET search_path = postbat, public AS $$
  DELETE FROM calls_statistics;
  INSERT INTO calls_statistics (calls_id, taxons_ordpath, confidence_sum, votes_count, votes_count_most_likely_species)
  SELECT calls_id, taxons_ordpath, sum(confidence), count(*), count(*) FILTER (WHERE rank = 1)
    FROM calls_auto_classifications
   GROUP BY calls_id, taxons_ordpath;
  UPDATE calls c
     SET most_likely_species = m.taxons_ordpath,
         confidence_most_likely_species = m.confidence,
         agreeing_classifiers_count = m.agreeing,
         classifiers_used_count = m.used,
         ci_test = m.ci_test
    FROM (SELECT c2.calls_id, s.taxons_ordpath, s.confidence_sum / u.used AS confidence,
                 s.votes_count_most_likely_species AS agreeing, u.used,
                 CASE WHEN ci.taxons_ordpath IS NOT NULL THEN
                      c2.durationd90fil BETWEEN ci.duration_min AND ci.duration_max
                  AND c2.bandwidthd90fil BETWEEN ci.bandwidth_min AND ci.bandwidth_max
                  AND c2.freqpeakfil BETWEEN ci.peakf_min AND ci.peakf_max END AS ci_test
            FROM calls c2
            LEFT JOIN LATERAL (SELECT * FROM calls_statistics cs WHERE cs.calls_id = c2.calls_id
                                ORDER BY cs.confidence_sum DESC, cs.votes_count_most_likely_species DESC, cs.taxons_ordpath
                                LIMIT 1) s ON true
            LEFT JOIN LATERAL (SELECT nullif(count(DISTINCT a.classifier_systems_id), 0)::integer AS used
                                 FROM calls_auto_classifications a WHERE a.calls_id = c2.calls_id) u ON true
            LEFT JOIN confidence_intervals ci ON ci.taxons_ordpath = s.taxons_ordpath) m
   WHERE m.calls_id = c.calls_id
     AND (c.most_likely_species, c.confidence_most_likely_species, c.agreeing_classifiers_count, c.classifiers_used_count, c.ci_test)
         IS DISTINCT FROM (m.taxons_ordpath, m.confidence, m.agreeing, m.used, m.ci_test);
$$;
