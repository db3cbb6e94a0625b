-- Stand-in export query of the sequences CSV exporter: one row per sequence id in parameter 1 (bigint[]).
-- wav_file names the sequence's WAV in the folder written beside the CSV.
SELECT s.sequences_id, s.project_name, c.collection_name, s.sequence_name, s.record_timestamp,
       s.samplerate, s.samples_count, s.samples_count::double precision / NULLIF(s.samplerate, 0) AS duration_s,
       s.temperature, s.gpslatitude, s.gpslongitude, s.gpsaltitude,
       s.total_calls_count, s.used_calls_count, s.species_found_count, s.avg_snr, s.notes,
       s.sequences_id || '.wav' AS wav_file
FROM postbat.sequences_v s JOIN postbat.collections c USING (collections_id)
WHERE s.sequences_id = ANY (?)
ORDER BY s.sequences_id
