-- Sequence helpers.

-- Whether bit number bit_index (0 = least significant) of a processing history is set.
CREATE OR REPLACE FUNCTION postbat.processing_history_test_bit(history integer, bit_index integer) RETURNS boolean
LANGUAGE sql IMMUTABLE AS $$
  SELECT (history & (1 << bit_index)) <> 0;
$$;
