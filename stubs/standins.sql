-- Tables of the stand-ins (stubs/StandIns.scala)
CREATE TABLE user_station (login text, station_type text, module text, station text);
CREATE TABLE qualitometer_event (id serial PRIMARY KEY, qualitometer int, date date, comment text);
