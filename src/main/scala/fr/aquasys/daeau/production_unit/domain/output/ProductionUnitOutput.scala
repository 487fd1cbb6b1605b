/*
 * Writes unit rows as JSON with the case-class field names. associationsRead pulls a required id,
 * user and module from a request; any missing one fails the read.
 */
package fr.aquasys.daeau.production_unit.domain.output

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Json, Reads, Writes}

case class ProductionUnitOutput(id: Int, code: Option[String], name: Option[String])

object ProductionUnitOutput {
  implicit val writes: Writes[ProductionUnitOutput] = Json.writes[ProductionUnitOutput]
  val associationsRead: Reads[(Int, String, String)] = (
    (JsPath \ "id").read[Int] and
    (JsPath \ "user").read[String] and
    (JsPath \ "module").read[String]).tupled
}
