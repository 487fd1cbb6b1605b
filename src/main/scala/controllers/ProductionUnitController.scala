/*
 * Answers JSON messages about production units with JSON strings, and checks access against the
 * station entries that userDao.getAvailableStation returns for the user, the station type and the
 * module. In that list, an empty result or a FORBIDEN entry denies access, an ALL entry grants
 * every unit, and any other entries are read as numeric unit ids. Read methods return DAO records
 * or an error object carrying 400, 403 or 404. Write methods return counts under the update,
 * insert and delete keys. getAllowLinkStation applies the same list rules to station links, using
 * a supplied function that turns allowed ids into names to compare against linked codes.
 */
package controllers

import javax.inject.{Inject, Singleton}

import constants.StationTypeConstants
import fr.aquasys.daeau.distribution_unit.itf.DistributionUnitDao
import fr.aquasys.daeau.hydrometry.itf.HydrologicalStationDao
import fr.aquasys.daeau.installation.itf.InstallationDao
import fr.aquasys.daeau.piezometry.itf.PiezometerDaeau
import fr.aquasys.daeau.pluviometry.itf.PluviometerDao
import fr.aquasys.daeau.production_unit.domain.input.ProductionUnitInput
import fr.aquasys.daeau.production_unit.domain.output.ProductionUnitOutput
import fr.aquasys.daeau.production_unit.itf.ProductionUnitDao
import fr.aquasys.daeau.production_unit.model.ProductionUnit
import fr.aquasys.daeau.quality.itf.QualitometerDao
import fr.aquasys.daeau.station.links.stationlink.{StationLink, StationLinkDao}
import fr.aquasys.rabbitmq.api.Producer
import play.api.libs.functional.syntax._
import play.api.libs.json._
import _root_.util.{CommonReadUtil, ErrorUtil}
import dao.rpc.dao.UserDao
import fr.aquasys.rabbitmq.util.LogUtil

@Singleton
class ProductionUnitController @Inject()(productionUnitDao: ProductionUnitDao,
                                         pluviometerDao: PluviometerDao,
                                         installationDao: InstallationDao,
                                         distributionUnitDao: DistributionUnitDao,
                                         hydrologicalStationDao: HydrologicalStationDao,
                                         piezometerDaeau: PiezometerDaeau,
                                         qualitometerDao: QualitometerDao,
                                         userDao: UserDao,
                                         stationLinkDao: StationLinkDao,
                                         logUtil: LogUtil) extends Producer {
  /**
   * Reads a message such as {"id": 12, "user": "u", "module": "m"} into a tuple in that order; all
   * three fields are required, so a missing one sends the caller to its 400 branch.
   */
  val idUserModuleRead: Reads[(Int, String, String)] = (
    (JsPath \ "id").read[Int] and
    (JsPath \ "user").read[String] and
    (JsPath \ "module").read[String]).tupled

  /**
   * Every valid message yields a JSON array string; the checks run in the order empty list,
   * FORBIDEN, ALL, so a list holding both FORBIDEN and ALL yields an empty array rather than all
   * units.
   */
  def getProductionUnits(message: JsValue): String = {
    message.validate(CommonReadUtil.userReadsWithModule).fold(
      valid = { case (validateUser, module) =>
        val allowStations = userDao.getAvailableStation(validateUser, StationTypeConstants.TYPE_STATION_PRODUCTION, module)
        allowStations.length match {
          case 0 =>
            logUtil.info("User " + validateUser + " isn't allow to access production units " +
              "with allowStation length to 0")
            // A denied user gets an empty array here rather than an error code, unlike in
            // getProductionUnitWithId.
            Json.toJson(Seq.empty[ProductionUnitOutput]).toString()
          case _ =>
            allowStations.find(element => element.equals(StationTypeConstants.FORBIDEN)) match {
              case Some(_) =>
                logUtil.info("User " + validateUser + " isn't allow to access to production unit")
                Json.toJson(Seq.empty[ProductionUnitOutput]).toString()
              case None =>
                allowStations.find(element => element.equals(StationTypeConstants.ALL)) match {
                  case Some(_) =>
                    logUtil.info("User " + validateUser + " is allow to access to all production unit")
                    Json.toJson(productionUnitDao.getAll).toString()
                  case None =>
                    // Each remaining entry must parse as an Int; for example, Seq("3","7") fetches
                    // only units 3 and 7. A non-numeric entry throws NumberFormatException here
                    // instead of reaching the invalid branch.
                    val ids: Seq[Int] = allowStations.map(allowStation => allowStation.toInt)
                    logUtil.info("User " + validateUser + " is allow to access to specific production units with length : "
                      + ids.length)
                    Json.toJson(productionUnitDao.getAll(ids)).toString()
                }
            }
        }
      },
      invalid = errors => {
        logUtil.error("Error validate Json to get all production units :\n" + JsError.toJson(errors).toString())
        // A validation failure is returned in the body as {"error":400}, not thrown.
        Json.obj("error" -> 400).toString()
      }
    )

  }

  /**
   * The message is not read, and no access check is made.
   */
  def getAllCodes(message: JsValue): String =
    Json.toJson(productionUnitDao.getAllCodes).toString()

  /**
   * Uses the same check order as getProductionUnits, but a denial gives {"error":403}, and an
   * allowed id is looked up through getProductionUnit, which can still answer 404.
   */
  def getProductionUnitWithId(message: JsValue): String =
    message.validate[(Int, String, String)](idUserModuleRead).fold(
      valid = { case (productionUnitId, validateUser, module) =>
        val allowStations = userDao.getAvailableStation(validateUser, StationTypeConstants.TYPE_STATION_PRODUCTION, module)
        allowStations.length match {
          case 0 =>
            logUtil.info("User " + validateUser + " isn't allow to access to production unit with id " +
              productionUnitId + " with allowStation length to 0")
            Json.obj("error" -> 403).toString()
          case _ =>
            allowStations.find(element => element.equals(StationTypeConstants.FORBIDEN)) match {
              case Some(_) =>
                logUtil.info("User " + validateUser + " isn't allow to access to production unit with id " +
                  productionUnitId)
                Json.obj("error" -> 403).toString()
              case None =>
                allowStations.find(element => element.equals(StationTypeConstants.ALL)) match {
                  case Some(_) =>
                    logUtil.info("User " + validateUser + " is allow to access to all production unit " +
                      "with all access right")
                    getProductionUnit(productionUnitId)
                  case None =>
                    // The id is compared as text, so unit 7 matches the entry "7" but not "07".
                    allowStations.contains(productionUnitId.toString) match {
                      case true =>
                        logUtil.info("User " + validateUser + " is allow to access to specific production unit " +
                          "with id " + productionUnitId)
                        getProductionUnit(productionUnitId)
                      case false =>
                        logUtil.info("User " + validateUser + " is not allow to access to specific production " +
                          "unit with id " + productionUnitId + " on allowStations table")
                        Json.obj("error" -> 403).toString()
                    }
                }
            }
        }
      },
      invalid = error => {
        logUtil.error("Can't get distribution unit :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      }
    )

  /**
   * Serialises the unit found by id, or returns {"error":404} when the DAO finds none; this method
   * makes no access check of its own.
   */
  def getProductionUnit(id: Int): String = {
    productionUnitDao.get(id) match {
      case Some(productionUnit) =>
        Json.toJson(productionUnit).toString
      case None => Json.obj("error" -> 404).toString
    }
  }

  def createProductionUnit(message: JsValue): String =
    message.validate[ProductionUnitInput].fold(
      invalid = errors =>
        ErrorUtil.getJsonError(logUtil, "Can't validate productionUnit object from json input : " + errors),
      valid = productionUnitInput => {
        // The DAO returns a pair: the first value is reported as the insert count and the second
        // as the new id, so (1, 42) gives insert 1 and id 42.
        val result: (Int, Int) = productionUnitDao.insert(productionUnitInput)
        Json.obj("update" -> 0, "insert" -> result._1, "delete" -> 0, "id" -> result._2).toString
      }
    )

  def updateProductionUnit(message: JsValue): String =
    message.validate[ProductionUnitInput].fold(
      invalid = errors =>
        ErrorUtil.getJsonError(logUtil, "Can't validate productionUnit object from json input : " + errors),
      valid = productionUnitInput => {
        // The unit to change is identified by the input's own id, which must be present, because
        // Option.get on None throws NoSuchElementException.
        Json.obj("update" -> productionUnitDao.update(productionUnitInput, productionUnitInput.id.get), "insert" -> 0, "delete" -> 0).toString
      }
    )

  def deleteProductionUnit(message: JsValue): String =
    // ProductionUnit.idRead extracts the id, and the delete key carries whatever count the DAO
    // returns.
    message.validate[Int](ProductionUnit.idRead).fold(
      invalid = _ => ErrorUtil.getJsonError(logUtil, "Can't get id from json input."),
      valid = id =>
        Json.obj("update" -> 0, "insert" -> 0, "delete" -> productionUnitDao.delete(id)).toString
    )

  def getProductionUnitAssociatedSite(message: JsValue): String = {
    message.validate(ProductionUnitOutput.associationsRead).fold (
      valid = { case (id, validateUser, userMode) =>
        val allowStations = userDao.getAvailableStation(validateUser, StationTypeConstants.TYPE_STATION_PRODUCTION, userMode)
        // The guard is tried first, so a denied user gets 403 even for an id that does not exist,
        // and only an allowed user can receive 404.
        productionUnitDao.get(id) match {
          // Access requires no FORBIDEN entry and at least one entry equal to ALL or to the id as
          // text; for example, Seq("4") with id 4 passes and Seq("5") fails. An empty list fails
          // the exists test as well.
          case _ if allowStations.contains(StationTypeConstants.FORBIDEN) ||
            !allowStations.exists(Seq(StationTypeConstants.ALL, id.toString).contains) =>
            logUtil.info("User " + validateUser + " isn't allow to access to production unit with id " + id)
            Json.obj("error" -> 403).toString()
          case Some(productionUnit) =>
            // Links are fetched by the unit's code, with an empty string when the unit has none,
            // and the fixed value 5 is passed as the second argument to the link DAO.
            Json.toJson(stationLinkDao.get(productionUnit.code.getOrElse(""), 5)).toString()
          case _ =>
            Json.obj("error" -> 404).toString()
        }
      },
      invalid = error => {
        logUtil.error("Can't get production unit :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      }
    )
  }

  /**
   * Parses each allowed entry as an Int and maps it to the name of the piezometer with that id;
   * both the lookup result and the name are unwrapped with get, so a missing station or name
   * throws.
   */
  def getPiezometerCodes(allowStationCodes: Seq[String], validateUser: String): Seq[String] = {
    allowStationCodes
      .map(id => piezometerDaeau.find(id.toInt))
      .map(x => x.get.name.get)
  }

  /**
   * Works like getPiezometerCodes, but looks each id up among qualitometers.
   */
  def getQualitometerCodes(allowStationCodes: Seq[String], validateUser: String): Seq[String]= {
    allowStationCodes
      .map(id => qualitometerDao.get(id.toInt))
      .map(x => x.get.name.get)
  }

  /**
   * When this is passed to getAllowLinkStation, a per-id list matches no link codes, so links come
   * back only in the ALL case.
   */
  def emptyFunction(allowStationCodes: Seq[String], validateUser: String): Seq[String] = {
    Seq.empty
  }

  /**
   * Filters links using the same empty, FORBIDEN, ALL order as the read methods;
   * getStationCodeFunction is called only for a per-id list, and a link is kept when its
   * stationLinkedCode equals one of the returned codes.
   */
  def getAllowLinkStation(listOfLinkedStation: Seq[StationLink], allowSiteCodes: Seq[String], validateUser: String,
                          getStationCodeFunction: (Seq[String], String) => Seq[String]): Seq[StationLink] = {
    allowSiteCodes.length match {
      case 0 =>
        Seq.empty
      case _ =>
        allowSiteCodes.find(element => element.equals(StationTypeConstants.FORBIDEN)) match {
          case Some(_) =>
            Seq.empty
          case _ =>
           allowSiteCodes.find(element => element.equals(StationTypeConstants.ALL)) match {
            case Some(_) =>
              // An ALL entry returns the list unchanged, without calling the code function.
              listOfLinkedStation
             case _ =>
               // keep only the links whose linked station code is allowed
               val listOfCodes: Seq[String] = getStationCodeFunction(allowSiteCodes, validateUser)
               listOfLinkedStation.filter(linkStation => listOfCodes.contains(linkStation.stationLinkedCode))
           }
        }
    }
  }
}
