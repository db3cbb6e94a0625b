-- Brings an existing postbat database up to date. DBUtil.upgradeSchema runs it at every start,
-- also right after a new schema was created, so every statement must be repeatable.
\set QUIET on
SET client_min_messages = warning;

-- The application uses unqualified names of the schema and of the extensions.
DO $$ BEGIN EXECUTE format('ALTER DATABASE %I SET search_path = postbat, public', current_database()); END $$;
