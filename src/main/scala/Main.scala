/*
 * Builds the production-unit controller over one database and exposes its request handlers for
 * messaging. Each handler is bound to a routing key of the same name, receives the request text
 * parsed as JSON and returns its reply as a String.
 */
import controllers.ProductionUnitController
import dao.rpc.dao.UserDao
import fr.aquasys.daeau.Database
import fr.aquasys.daeau.distribution_unit.itf.DistributionUnitDao
import fr.aquasys.daeau.hydrometry.itf.HydrologicalStationDao
import fr.aquasys.daeau.installation.itf.InstallationDao
import fr.aquasys.daeau.piezometry.itf.JdbcPiezometerDaeau
import fr.aquasys.daeau.pluviometry.itf.PluviometerDao
import fr.aquasys.daeau.production_unit.itf.JdbcProductionUnitDao
import fr.aquasys.daeau.quality.itf.JdbcQualitometerDao
import fr.aquasys.daeau.station.links.stationlink.JdbcStationLinkDao
import fr.aquasys.rabbitmq.api.Consumer
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.{JsValue, Json}

object Main {
  def controller(db: Database): ProductionUnitController =
    // The pluviometer, installation, distribution-unit and hydrological DAO traits declare no
    // members, so empty anonymous instances satisfy the constructor. The other DAOs all share the
    // one Database.
    new ProductionUnitController(new JdbcProductionUnitDao(db), new PluviometerDao {}, new InstallationDao {},
      new DistributionUnitDao {}, new HydrologicalStationDao {}, new JdbcPiezometerDaeau(db), new JdbcQualitometerDao(db),
      new UserDao, new JdbcStationLinkDao(db), new LogUtil)

  def main(args: Array[String]): Unit = {
    // Database.fromEnv reads DB_URL once here, for every handler.
    val c = controller(Database.fromEnv)
    Seq[(String, JsValue => String)](
      "getProductionUnits" -> c.getProductionUnits,
      "getAllCodes" -> c.getAllCodes,
      "getProductionUnitWithId" -> c.getProductionUnitWithId,
      "createProductionUnit" -> c.createProductionUnit,
      "updateProductionUnit" -> c.updateProductionUnit,
      "deleteProductionUnit" -> c.deleteProductionUnit,
      "getProductionUnitAssociatedSite" -> c.getProductionUnitAssociatedSite
    ).foreach { case (routingKey, handler) => Consumer.answer(routingKey)(message => handler(Json.parse(message))) }
  }
}
