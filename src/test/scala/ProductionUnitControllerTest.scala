/*
 * Runs the controller against a live database and messaging. Units are created through the
 * controller, rights and links are written straight into tables, and replies are compared as JSON.
 * Logins and many codes carry System.nanoTime so rows from earlier runs do not clash.
 */
import constants.StationTypeConstants.{ALL, FORBIDEN, TYPE_STATION_PRODUCTION}
import dao.rpc.dao.QualitometerEventDao
import fr.aquasys.daeau.Database
import fr.aquasys.daeau.station.links.stationlink.StationLink
import fr.aquasys.rabbitmq.api.Producer
import org.junit.Assert.assertEquals
import org.junit.Test
import play.api.libs.json.{JsValue, Json}

import scala.concurrent.Await
import scala.concurrent.duration.DurationInt

object ProductionUnitControllerTest {
  /**
   * A lazy val starts StandIns once per JVM, although JUnit builds a fresh test instance for every
   * test method.
   */
  lazy val standIns: Unit = StandIns.main(Array())
}

class ProductionUnitControllerTest {
  ProductionUnitControllerTest.standIns
  val db: Database = Database.fromEnv
  val controller = Main.controller(db)

  def create(code: String): Int =
    (Json.parse(controller.createProductionUnit(Json.obj("code" -> code, "name" -> "Usine"))) \ "id").as[Int]

  def get(id: Int): JsValue = Json.parse(controller.getProductionUnit(id))

  def userWith(stations: String*): String = {
    val login = "user-" + System.nanoTime
    // Gives the new login one user_station row per station, with the production type and module
    // 'm'; no stations means no rights at all.
    stations.foreach(db.update("INSERT INTO user_station VALUES (?, ?, 'm', ?)", login, TYPE_STATION_PRODUCTION, _))
    login
  }

  @Test def createThenGet(): Unit = {
    val id = create("PU-get")
    assertEquals(Json.obj("id" -> id, "code" -> "PU-get", "name" -> "Usine"), get(id))
  }

  @Test def update(): Unit = {
    val id = create("PU-update")
    // The reply counts changed rows per kind of change.
    assertEquals("""{"update":1,"insert":0,"delete":0}""",
      controller.updateProductionUnit(Json.obj("id" -> id, "code" -> "PU-update", "name" -> "Usine sud")))
    assertEquals("Usine sud", (get(id) \ "name").as[String])
  }

  @Test def delete(): Unit = {
    val id = create("PU-delete")
    assertEquals("""{"update":0,"insert":0,"delete":1}""", controller.deleteProductionUnit(Json.obj("id" -> id)))
    // After deletion, fetching the id is expected to answer error 404.
    assertEquals(Json.obj("error" -> 404), get(id))
  }

  @Test def allCodes(): Unit = {
    val code = "PU-" + System.nanoTime
    create(code)
    assert(Json.parse(controller.getAllCodes(Json.obj())).as[Seq[String]].contains(code))
  }

  @Test def associatedSites(): Unit = {
    val code = "PU-" + System.nanoTime
    val id = create(code)
    // Two links from the unit's code, of station types 5 and 3; only the type-5 link to P1 is
    // expected back.
    db.update("INSERT INTO station_link VALUES (?, 5, 'P1', 1), (?, 3, 'P2', 1)", code, code)
    def links(login: String) =
      Json.parse(controller.getProductionUnitAssociatedSite(Json.obj("id" -> id, "user" -> login, "module" -> "m")))
    assertEquals(Seq("P1"), (links(userWith(id.toString)) \\ "stationLinkedCode").map(_.as[String]))
    // Rights to another id only make the request fail with 403.
    assertEquals(Json.obj("error" -> 403), links(userWith((id + 1).toString)))
  }

  @Test def allowedLinksOfPiezometers(): Unit = {
    db.update("INSERT INTO piezometer VALUES (901, 'PZ901'), (902, 'PZ902') ON CONFLICT DO NOTHING")
    val links = Seq("PZ901", "PZ902", "PZ903").map(StationLink("PU", 5, _, 1))
    def allowed(codes: String*) = controller.getAllowLinkStation(links, codes, "ana", controller.getPiezometerCodes)
    // ALL keeps every link, even PZ903, whose piezometer is not in the table.
    assertEquals(links, allowed(ALL))
    // FORBIDEN empties the result even beside an allowed id.
    assertEquals(Nil, allowed(FORBIDEN, "901"))
    assertEquals(Nil, allowed())
    // The ids match the PZ901 and PZ902 piezometers; the result keeps the links' order, not the
    // order of the given ids.
    assertEquals(links.take(2), allowed("902", "901"))
  }

  @Test def createRejectsInvalidInput(): Unit =
    assertEquals("""{"error":400}""", controller.createProductionUnit(Json.obj("code" -> 5)))

  @Test def answersOverRabbitMq(): Unit = {
    // Registers the handlers for messaging so the RPC below reaches getAllCodes.
    Main.main(Array())
    val code = "PU-" + System.nanoTime
    create(code)
    val reply = new Producer {}.sendRPC[Seq[String]]("getAllCodes", "{}")
    assert(Await.result(reply, 1.minute).contains(code))
  }

  @Test def productionUnitsByRights(): Unit = {
    val (id, other) = (create("PU-a"), create("PU-b"))
    def ids(login: String) =
      (Json.parse(controller.getProductionUnits(Json.obj("user" -> login, "module" -> "m"))) \\ "id").map(_.as[Int])
    assertEquals(Nil, ids(userWith()))
    assertEquals(Nil, ids(userWith(FORBIDEN, id.toString)))
    // diff only demands that both units be present, since other tests leave more rows.
    assert(Seq(id, other).diff(ids(userWith(ALL))).isEmpty)
    assertEquals(Seq(id), ids(userWith(id.toString)))
    // A request without module is expected to give error 400.
    assertEquals("""{"error":400}""", controller.getProductionUnits(Json.obj("user" -> "ana")))
  }

  @Test def productionUnitWithIdByRights(): Unit = {
    val (id, other) = (create("PU-c"), create("PU-d"))
    def unit(id: Int, login: String) =
      Json.parse(controller.getProductionUnitWithId(Json.obj("id" -> id, "user" -> login, "module" -> "m")))
    assertEquals(get(id), unit(id, userWith(id.toString)))
    assertEquals(Json.obj("error" -> 403), unit(other, userWith(id.toString)))
    // An unknown id with full rights gives 404, not 403.
    assertEquals(Json.obj("error" -> 404), unit(-1, userWith(ALL)))
  }

  @Test def qualitometerEvents(): Unit = {
    // Taking nanoTime modulo 10^9 keeps the qualitometer id within Int range.
    val qualitometer = (System.nanoTime % 1000000000).toInt
    db.update("INSERT INTO qualitometer_event (qualitometer, date, comment) VALUES (?, '2026-03-01', 'turbidity'), " +
      "(?, '2026-04-01', NULL)", qualitometer, qualitometer)
    val events = new QualitometerEventDao().getEvents(qualitometer)
    // Events come back in insertion order, with a NULL comment as None.
    assertEquals(Seq(("2026-03-01", Some("turbidity")), ("2026-04-01", None)), events.map(e => (e.date, e.comment)))
  }
}
