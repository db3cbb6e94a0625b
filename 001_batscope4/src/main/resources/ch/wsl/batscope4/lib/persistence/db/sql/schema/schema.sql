-- Tables and views of the postbat schema. DBUtil.initSchema pipes this file into psql, followed
-- by comments.sql, the functions and the community data, all in one session. Nothing reads the
-- output, so the scripts stay quiet.
\set QUIET on
SET client_min_messages = warning;

BEGIN;

CREATE EXTENSION IF NOT EXISTS postgis WITH SCHEMA public;
CREATE EXTENSION IF NOT EXISTS ltree WITH SCHEMA public;
CREATE EXTENSION IF NOT EXISTS hstore WITH SCHEMA public;

CREATE SCHEMA postbat;

-- The application uses unqualified names of the schema and of the extensions.
SET search_path = postbat, public;
DO $$ BEGIN EXECUTE format('ALTER DATABASE %I SET search_path = postbat, public', current_database()); END $$;

-- Species sets, taxonomy and ranges. Ids are ltree paths "<identifier>._.<version>._.<path>".

CREATE TABLE species_sets (
  species_set_taxonomy_version_ordpath ltree PRIMARY KEY
);

CREATE TABLE range_bases (
  range_bases_id ltree PRIMARY KEY,
  name text NOT NULL,
  author text
);

CREATE TABLE taxons (
  taxons_ordpath ltree PRIMARY KEY,
  taxons_name text NOT NULL
);

CREATE TABLE taxons_ranges (
  range_bases_id ltree NOT NULL,
  taxons_ordpath ltree NOT NULL,
  polygon geometry(Geometry, 4326),
  PRIMARY KEY (taxons_ordpath, range_bases_id)
);

CREATE TABLE confidence_intervals (
  taxons_ordpath ltree PRIMARY KEY,
  bandwidth_min double precision NOT NULL,
  bandwidth_max double precision NOT NULL,
  duration_min double precision NOT NULL,
  duration_max double precision NOT NULL,
  peakf_min double precision NOT NULL,
  peakf_max double precision NOT NULL
);

CREATE TABLE calltypes (
  calltypes_id serial PRIMARY KEY,
  calltype_name text NOT NULL UNIQUE
);

-- Processing systems

CREATE TABLE cutter_systems (
  cutter_systems_id serial PRIMARY KEY,
  cutter_systems_name text NOT NULL,
  params hstore NOT NULL
);

CREATE TABLE inspection_systems (
  inspection_systems_id serial PRIMARY KEY,
  inspection_systems_name text NOT NULL,
  params hstore NOT NULL
);

CREATE TABLE upload_systems (
  upload_systems_id serial PRIMARY KEY,
  upload_systems_name text NOT NULL,
  params hstore NOT NULL
);

CREATE TABLE classifier_systems (
  classifier_systems_id serial PRIMARY KEY,
  name text NOT NULL,
  classifier_name text,
  classifier_short_name text,
  model_name text,
  params hstore NOT NULL
);

-- Projects, collections, sequences and calls. Deleting a parent deletes its children.

CREATE TABLE projects (
  projects_id serial PRIMARY KEY,
  selected boolean NOT NULL,
  project_name text NOT NULL,
  project_creator text,
  creation_timestamp timestamp NOT NULL,
  range_bases_id ltree NOT NULL,
  detached boolean NOT NULL,
  species_set_taxonomy_version ltree NOT NULL
);

CREATE TABLE collections (
  collections_id serial PRIMARY KEY,
  selected boolean NOT NULL,
  collection_name text NOT NULL,
  creation_timestamp timestamp NOT NULL,
  projects_id integer NOT NULL REFERENCES projects ON DELETE CASCADE
);
CREATE INDEX ON collections (projects_id);

CREATE TABLE sequences (
  sequences_id bigserial PRIMARY KEY,
  collections_id integer NOT NULL REFERENCES collections ON DELETE CASCADE,
  sequence_name text NOT NULL,
  processing_history integer NOT NULL,
  status boolean NOT NULL,
  selected boolean NOT NULL,
  sequence_hash bytea,
  import_timestamp timestamp NOT NULL,
  record_timestamp timestamp,
  notes text,
  temperature double precision,
  cutter_systems_id integer,
  inspection_systems_id integer,
  upload_systems_id integer,
  classifier_systems json,
  recorder_values hstore,
  samples_count integer,
  samplerate integer,
  satellites_count integer,
  gpsaltitude double precision,
  gpshdop double precision,
  gpslocation geometry(Point, 4326),
  -- derived by recalculate_statistics()
  total_calls_count integer,
  used_calls_count integer,
  species_found_count integer
);
CREATE INDEX ON sequences (collections_id);
CREATE INDEX ON sequences (sequence_hash);

CREATE TABLE categories (
  categories_id serial PRIMARY KEY,
  category_name text NOT NULL UNIQUE
);

CREATE TABLE sequences_categories (
  sequences_id bigint NOT NULL REFERENCES sequences ON DELETE CASCADE,
  categories_id integer NOT NULL REFERENCES categories,
  PRIMARY KEY (sequences_id, categories_id)
);

CREATE TABLE sequences_verifications (
  sequences_id bigint NOT NULL REFERENCES sequences ON DELETE CASCADE,
  taxons_ordpath ltree NOT NULL,
  rank integer NOT NULL,
  verifier text,
  PRIMARY KEY (sequences_id, taxons_ordpath, rank)
);

-- derived by recalculate_statistics()
CREATE TABLE sequences_auto_classifications (
  sequences_id bigint NOT NULL REFERENCES sequences ON DELETE CASCADE,
  taxons_ordpath ltree NOT NULL,
  abs_freq integer NOT NULL,
  rel_freq_total_calls double precision,
  rel_freq_used_calls double precision,
  confidence double precision,
  rank integer NOT NULL,
  poly_distance double precision,
  PRIMARY KEY (sequences_id, taxons_ordpath)
);

CREATE TABLE calls (
  calls_id bigserial PRIMARY KEY,
  sequences_id bigint NOT NULL REFERENCES sequences ON DELETE CASCADE,
  collections_id integer NOT NULL REFERENCES collections ON DELETE CASCADE,
  status boolean NOT NULL,
  selected boolean NOT NULL,
  sequence_offset integer NOT NULL,
  samples_count integer NOT NULL,
  -- most_likely_species to classifiers_used_count: derived by recalculate_statistics()
  most_likely_species ltree,
  ci_test boolean,
  confidence_most_likely_species double precision,
  agreeing_classifiers_count integer,
  classifiers_used_count integer,
  snr double precision,
  intervalpre double precision,
  intervalpost double precision,
  high_pass_filter integer,
  -- inspector features, named by the lowercase feature label
  timep25p05 double precision, timep50p25 double precision, timep75p50 double precision,
  timep95p75 double precision, timep05raw double precision, timep25raw double precision,
  timep50raw double precision, timep75raw double precision, timep95raw double precision,
  timepeakraw double precision, timep05fil double precision, timep25fil double precision,
  timep50fil double precision, timep75fil double precision, timep95fil double precision,
  timepeakfil double precision, durationiqrraw double precision, durationd90raw double precision,
  durationiqrfil double precision, durationd90fil double precision, freqp05raw double precision,
  freqp25raw double precision, freqp50raw double precision, freqp75raw double precision,
  freqp95raw double precision, freqpeakraw double precision, freqp05fil double precision,
  freqp25fil double precision, freqp50fil double precision, freqp75fil double precision,
  freqp95fil double precision, freqpeakfil double precision, bandwidthiqrraw double precision,
  bandwidthd90raw double precision, bandwidthiqrfil double precision, bandwidthd90fil double precision,
  trajectorybandwidth double precision, trajectoryduration double precision,
  trajectorystarttime double precision, trajectorystartfreq double precision,
  trajectorycenterfreq double precision, trajectoryendfreq double precision,
  trajectorymaxfreq double precision, trajectoryminfreq double precision,
  trajectoryavgfreqbin1 double precision, trajectoryavgfreqbin2 double precision,
  trajectoryavgfreqbin3 double precision, trajectoryavgfreqbin4 double precision,
  trajectoryavgfreqbin5 double precision, trajectoryavgslopebin1 double precision,
  trajectoryavgslopebin2 double precision, trajectoryavgslopebin3 double precision,
  trajectoryavgslopebin4 double precision, trajectoryavgslopebin5 double precision,
  trajectoryavgcurvbin1 double precision, trajectoryavgcurvbin2 double precision,
  trajectoryavgcurvbin3 double precision, trajectoryavgcurvbin4 double precision,
  trajectoryavgcurvbin5 double precision
);
CREATE INDEX ON calls (sequences_id, sequence_offset, calls_id);
CREATE INDEX ON calls (collections_id);

CREATE TABLE calls_raw_classifications (
  calls_id bigint NOT NULL REFERENCES calls ON DELETE CASCADE,
  classifier_systems_id integer NOT NULL,
  taxons_ordpath ltree NOT NULL,
  calltypes_id integer,
  confidence double precision NOT NULL,
  rank integer NOT NULL
);
CREATE INDEX ON calls_raw_classifications (calls_id, classifier_systems_id);

CREATE TABLE calls_auto_classifications (
  calls_id bigint NOT NULL REFERENCES calls ON DELETE CASCADE,
  classifier_systems_id integer NOT NULL,
  taxons_ordpath ltree NOT NULL,
  confidence double precision NOT NULL,
  rank integer NOT NULL
);
CREATE INDEX ON calls_auto_classifications (calls_id, classifier_systems_id);

-- derived by recalculate_statistics()
CREATE TABLE calls_statistics (
  calls_id bigint NOT NULL REFERENCES calls ON DELETE CASCADE,
  taxons_ordpath ltree NOT NULL,
  confidence_sum double precision NOT NULL,
  votes_count integer NOT NULL,
  votes_count_most_likely_species integer NOT NULL,
  PRIMARY KEY (calls_id, taxons_ordpath)
);

-- Municipalities (in Switzerland) and the areas outside, loaded from sql/data.
CREATE TABLE communities (
  communities_id integer PRIMARY KEY,
  community_nr integer NOT NULL,
  community_name text NOT NULL,
  province_nr integer NOT NULL,
  province_short_name text NOT NULL,
  province_name text NOT NULL,
  polygon geometry(MultiPolygon, 4326) NOT NULL
);
CREATE INDEX ON communities USING gist (polygon);

-- Recordings of older versions, read when a sequence file is missing.
CREATE TABLE public.wavs (
  hash bytea PRIMARY KEY,
  wav bytea
);

-- Views. They never show projects_id, because callers join collections USING (collections_id).

-- sequences_v is made by upgrade.sql, which runs right after this file, so that an existing
-- workspace gets the same view.

-- call_number is the 1-based position of the call in its sequence, ordered by offset.
CREATE VIEW calls_v AS
SELECT c.*,
       (SELECT count(*) FROM calls c2 WHERE c2.sequences_id = c.sequences_id
           AND (c2.sequence_offset, c2.calls_id) <= (c.sequence_offset, c.calls_id))::integer AS call_number,
       p.species_set_taxonomy_version
  FROM calls c
  JOIN collections co ON co.collections_id = c.collections_id
  JOIN projects p ON p.projects_id = co.projects_id;

CREATE VIEW classifications_v AS
SELECT a.calls_id, a.classifier_systems_id, a.taxons_ordpath, a.confidence, a.rank,
       r.raw_calltypes_ids, r.raw_confidences, r.raw_ranks
  FROM calls_auto_classifications a
  LEFT JOIN LATERAL (
       SELECT array_agg(rc.calltypes_id ORDER BY rc.rank) AS raw_calltypes_ids,
              array_agg(rc.confidence ORDER BY rc.rank) AS raw_confidences,
              array_agg(rc.rank ORDER BY rc.rank) AS raw_ranks
         FROM calls_raw_classifications rc
        WHERE rc.calls_id = a.calls_id AND rc.classifier_systems_id = a.classifier_systems_id
          AND rc.taxons_ordpath = a.taxons_ordpath) r ON true;

COMMIT;
