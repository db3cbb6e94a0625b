-- Swiss municipalities: id and number are the official municipality number, the province is the
-- canton (number, abbreviation, name). Outlines are simplified.
INSERT INTO postbat.communities (communities_id, community_nr, community_name, province_nr, province_short_name, province_name, polygon) VALUES
  (261, 261, 'Zürich', 1, 'ZH', 'Zürich', 'SRID=4326;MULTIPOLYGON(((8.448 47.345,8.502 47.320,8.585 47.330,8.625 47.380,8.575 47.435,8.480 47.425,8.448 47.390,8.448 47.345)))'),
  (242, 242, 'Birmensdorf (ZH)', 1, 'ZH', 'Zürich', 'SRID=4326;MULTIPOLYGON(((8.400 47.345,8.425 47.335,8.448 47.345,8.448 47.375,8.410 47.372,8.400 47.345)))'),
  (351, 351, 'Bern', 2, 'BE', 'Bern', 'SRID=4326;MULTIPOLYGON(((7.294 46.950,7.360 46.919,7.450 46.925,7.495 46.950,7.470 46.985,7.380 46.990,7.294 46.950)))'),
  (1061, 1061, 'Luzern', 3, 'LU', 'Luzern', 'SRID=4326;MULTIPOLYGON(((8.226 47.050,8.270 47.030,8.340 47.035,8.354 47.060,8.310 47.080,8.240 47.075,8.226 47.050)))'),
  (2701, 2701, 'Basel', 12, 'BS', 'Basel-Stadt', 'SRID=4326;MULTIPOLYGON(((7.554 47.560,7.575 47.519,7.625 47.530,7.634 47.575,7.600 47.590,7.560 47.585,7.554 47.560)))'),
  (3901, 3901, 'Chur', 18, 'GR', 'Graubünden', 'SRID=4326;MULTIPOLYGON(((9.470 46.850,9.500 46.820,9.560 46.825,9.580 46.860,9.540 46.880,9.490 46.878,9.470 46.850)))'),
  (5192, 5192, 'Lugano', 21, 'TI', 'Ticino', 'SRID=4326;MULTIPOLYGON(((8.900 46.000,8.930 45.960,8.990 45.970,9.010 46.040,8.980 46.100,8.920 46.080,8.900 46.000)))'),
  (6621, 6621, 'Genève', 25, 'GE', 'Genève', 'SRID=4326;MULTIPOLYGON(((6.110 46.205,6.130 46.180,6.165 46.182,6.175 46.210,6.150 46.232,6.120 46.228,6.110 46.205)))');
