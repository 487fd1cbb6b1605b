CREATE TABLE production_unit (id serial PRIMARY KEY, code text, name text);
CREATE TABLE station_link (station_code text, station_type int, station_linked_code text, station_linked_type int);
CREATE TABLE piezometer (id int PRIMARY KEY, name text);
CREATE TABLE qualitometer (id int PRIMARY KEY, name text);
