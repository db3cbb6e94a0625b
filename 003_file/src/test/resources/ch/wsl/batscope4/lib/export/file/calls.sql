SELECT id AS call_id, id * 2 AS duration_ms, 'Call ' || id AS name FROM unnest(?) AS id ORDER BY id DESC
