-- Brings an existing postbat database up to date. DBUtil.upgradeSchema runs it at every start,
-- also right after a new schema was created, so every statement must be repeatable.
\set QUIET on
SET client_min_messages = warning;

-- The application uses unqualified names of the schema and of the extensions.
DO $$ BEGIN EXECUTE format('ALTER DATABASE %I SET search_path = postbat, public', current_database()); END $$;

-- Sequences with their project, collection and community, for the Sequences table and its filters.
-- New columns go at the end, where CREATE OR REPLACE can add them to an existing workspace's view
-- (collection_name, the Collection column's sort key, came last).
SET search_path = postbat, public;
CREATE OR REPLACE VIEW sequences_v AS
SELECT s.*,
       ST_X(s.gpslocation) AS gpslongitude,
       ST_Y(s.gpslocation) AS gpslatitude,
       p.project_name,
       p.species_set_taxonomy_version,
       (SELECT cm.communities_id FROM communities cm
         WHERE ST_Intersects(cm.polygon, s.gpslocation) ORDER BY cm.communities_id LIMIT 1) AS communities_id,
       (SELECT avg(c.snr) FROM calls c WHERE c.sequences_id = s.sequences_id AND c.status) AS avg_snr,
       (SELECT max(c.snr) FROM calls c WHERE c.sequences_id = s.sequences_id AND c.status) AS max_snr,
       (SELECT min(c.snr) FROM calls c WHERE c.sequences_id = s.sequences_id AND c.status) AS min_snr,
       co.collection_name
  FROM sequences s
  JOIN collections co ON co.collections_id = s.collections_id
  JOIN projects p ON p.projects_id = co.projects_id;
COMMENT ON VIEW sequences_v IS 'Sequences with project, species set, community and SNR of the enabled calls';
