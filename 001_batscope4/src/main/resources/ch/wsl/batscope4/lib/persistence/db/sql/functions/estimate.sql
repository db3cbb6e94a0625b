-- Row count of a query as estimated by the planner, 0 when there is no estimate.
CREATE OR REPLACE FUNCTION postbat.count_estimate(query text) RETURNS integer
LANGUAGE plpgsql SET search_path = postbat, public AS $$
DECLARE
  rec record;
  estimate integer;
BEGIN
  FOR rec IN EXECUTE 'EXPLAIN ' || rtrim(query, '; ') LOOP
    estimate := substring(rec."QUERY PLAN" FROM ' rows=([[:digit:]]+)');
    EXIT WHEN estimate IS NOT NULL;
  END LOOP;
  RETURN coalesce(estimate, 0);
END
$$;
