/*
 * A qualitometer event read from JSON by Json.reads; an absent or null comment gives None.
 */
package domain.output

import play.api.libs.json.{Json, Reads}

case class ProductionUnitEventOutput(id: Int, qualitometer: Int, date: String, comment: Option[String])

object ProductionUnitEventOutput {
  implicit val reads: Reads[ProductionUnitEventOutput] = Json.reads[ProductionUnitEventOutput]
}
