/*
 * Fetches a qualitometer station's events through a blocking RPC call and decodes the reply as
 * production-unit event outputs.
 */
package dao.rpc.dao

import javax.inject.{Inject, Singleton}

import domain.output.ProductionUnitEventOutput
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.StationRouting
import play.api.libs.json.Json

import scala.concurrent.Await
import scala.concurrent.duration.DurationInt

@Singleton
class QualitometerEventDao @Inject()() extends Producer {
  def getEvents(id: Double) : Seq[ProductionUnitEventOutput] = {
    // The id is sent as a JSON object with a single id field; Await.result throws a
    // TimeoutException if no reply arrives within two minutes.
    Await.result(sendRPC[Seq[ProductionUnitEventOutput]](StationRouting.STATION_QUALITOMETER_EVENT_ALL_READ, Json.obj("id" -> id).toString()), 2 minutes)
  }
}
