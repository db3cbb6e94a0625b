-- The world outside Switzerland (everything but a box around the country), so that recordings
-- abroad also map to a community and a province.
INSERT INTO postbat.communities (communities_id, community_nr, community_name, province_nr, province_short_name, province_name, polygon) VALUES
  (10000, 0, 'Outside Switzerland', 0, '--', 'Outside Switzerland', 'SRID=4326;MULTIPOLYGON(((-180 -90,180 -90,180 90,-180 90,-180 -90),(5.956 45.818,5.956 47.808,10.492 47.808,10.492 45.818,5.956 45.818)))');
