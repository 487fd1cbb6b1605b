/*
 * Stored production unit, written to JSON by macro; idRead requires an integer id.
 */
package fr.aquasys.daeau.production_unit.model

import play.api.libs.json.{JsPath, Json, Reads, Writes}

case class ProductionUnit(id: Int, code: Option[String], name: Option[String])

object ProductionUnit {
  implicit val writes: Writes[ProductionUnit] = Json.writes[ProductionUnit]
  val idRead: Reads[Int] = (JsPath \ "id").read[Int]
}
