// Stand-in for the maker's messaging library (not to be had): the routing keys of the services called.
package fr.aquasys.rabbitmq.api.constant

object UserRouting {
  val USER_SITE_AVAILABLE = "user.site.available"
}

object StationRouting {
  val STATION_QUALITOMETER_EVENT_ALL_READ = "station.qualitometer.event.all.read"
}
