// Stand-in for the maker's messaging library (not to be had): log lines on the console.
package fr.aquasys.rabbitmq.util

class LogUtil {
  def info(message: String): Unit = println("INFO " + message)

  def error(message: String): Unit = System.err.println("ERROR " + message)
}
