/*
 * Request body read by Json.reads: absent or null fields become None, and a wrongly typed one
 * fails.
 */
package fr.aquasys.daeau.production_unit.domain.input

import play.api.libs.json.{Json, Reads}

case class ProductionUnitInput(id: Option[Int], code: Option[String], name: Option[String])

object ProductionUnitInput {
  implicit val reads: Reads[ProductionUnitInput] = Json.reads[ProductionUnitInput]
}
