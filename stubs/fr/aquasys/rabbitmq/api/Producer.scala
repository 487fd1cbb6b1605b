// Stand-in for the maker's messaging library (not to be had): RPC over RabbitMQ with amqp-client.
package fr.aquasys.rabbitmq.api

import com.rabbitmq.client.{AMQP, Connection, ConnectionFactory, RpcClient, RpcClientParams, StringRpcServer}
import play.api.libs.json.{Json, Reads}

import scala.concurrent.ExecutionContext.Implicits.global
import scala.concurrent.Future

trait Producer {
  def sendRPC[T](routingKey: String, message: String)(implicit reads: Reads[T]): Future[T] = Future {
    val channel = Producer.connection.createChannel()
    try {
      val client = new RpcClient(new RpcClientParams().channel(channel).exchange("").routingKey(routingKey))
      Json.parse(client.stringCall(message)).as[T]
    } finally channel.close()
  }
}

object Producer {
  lazy val connection: Connection = {
    val factory = new ConnectionFactory()
    factory.setHost(sys.env.getOrElse("RABBITMQ_HOST", "localhost"))
    factory.newConnection()
  }
}

object Consumer {
  /** Answers each request sent to routingKey with handle's String (an error 500 if it throws), on a thread of its own. */
  def answer(routingKey: String)(handle: String => String): Unit = {
    val channel = Producer.connection.createChannel()
    channel.queueDeclare(routingKey, false, false, true, null)
    val server = new StringRpcServer(channel, routingKey) {
      override def handleStringCall(request: String, replyProperties: AMQP.BasicProperties): String =
        try handle(request) catch {
          case e: Exception =>
            e.printStackTrace()
            Json.obj("error" -> 500).toString
        }
    }
    new Thread(() => server.mainloop()).start()
  }
}
