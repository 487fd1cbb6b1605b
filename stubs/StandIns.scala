// Stand-in for the user-rights and station services (not to be had): answers their routing keys from
// the tables of stubs/standins.sql.
import fr.aquasys.daeau.Database
import fr.aquasys.rabbitmq.api.Consumer
import fr.aquasys.rabbitmq.api.constant.{StationRouting, UserRouting}
import play.api.libs.json.Json

object StandIns {
  def main(args: Array[String]): Unit = {
    val db = Database.fromEnv
    Consumer.answer(UserRouting.USER_SITE_AVAILABLE) { request =>
      val json = Json.parse(request)
      Json.toJson(db.query("SELECT station FROM user_station WHERE login = ? AND station_type = ? AND module = ?",
        Seq("login", "stationType", "module").map(key => (json \ key).as[String]): _*)(_.getString(1))).toString
    }
    Consumer.answer(StationRouting.STATION_QUALITOMETER_EVENT_ALL_READ) { request =>
      Json.toJson(db.query("SELECT id, qualitometer, date, comment FROM qualitometer_event WHERE qualitometer = ? ORDER BY id",
        (Json.parse(request) \ "id").as[Int])(row => Json.obj("id" -> row.getInt(1), "qualitometer" -> row.getInt(2),
        "date" -> row.getString(3), "comment" -> Option(row.getString(4))))).toString
    }
  }
}
