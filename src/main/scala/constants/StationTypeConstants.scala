/*
 * Station type for production units and two special rights entries.
 */
package constants

object StationTypeConstants {
  val TYPE_STATION_PRODUCTION = "production"
  val ALL = "ALL"
  val FORBIDEN = "FORBIDDEN"
}
