/*
 * Reads the links from one station, chosen by code and numeric type, to other stations, and writes
 * each as JSON with the case-class field names.
 */
package fr.aquasys.daeau.station.links.stationlink

import fr.aquasys.daeau.Database
import play.api.libs.json.{Json, Writes}

case class StationLink(stationCode: String, stationType: Int, stationLinkedCode: String, stationLinkedType: Int)

object StationLink {
  implicit val writes: Writes[StationLink] = Json.writes[StationLink]
}

trait StationLinkDao {
  def get(stationCode: String, stationType: Int): Seq[StationLink]
}

class JdbcStationLinkDao(db: Database) extends StationLinkDao {
  /**
   * Both code and type must match; with no ORDER BY, row order is the database's.
   */
  def get(stationCode: String, stationType: Int): Seq[StationLink] =
    db.query("SELECT station_code, station_type, station_linked_code, station_linked_type FROM station_link " +
      "WHERE station_code = ? AND station_type = ?", stationCode, stationType)(row =>
      StationLink(row.getString(1), row.getInt(2), row.getString(3), row.getInt(4)))
}
