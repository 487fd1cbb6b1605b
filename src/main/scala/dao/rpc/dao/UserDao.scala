/*
 * Asks the user service, through a blocking RPC call, which stations of a given type a login may
 * access in a module.
 */
package dao.rpc.dao

import javax.inject.Inject

import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.UserRouting
import play.api.libs.json.Json

import scala.concurrent.Await
import scala.concurrent.duration.DurationInt

class UserDao @Inject()() extends Producer {
  def getAvailableStation(login: String, stationType: String, module: String) : Seq[String] = {
    // Waits at most two minutes, then throws a timeout exception.
    Await.result(sendRPC[Seq[String]](UserRouting.USER_SITE_AVAILABLE, Json.obj(
      "login" -> login, "stationType" -> stationType, "module" -> module).toString()), 2 minutes)
  }
}
