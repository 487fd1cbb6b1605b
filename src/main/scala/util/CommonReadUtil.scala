/*
 * JSON readers that extract the string field user, either alone or paired with module as a tuple.
 */
package util

import play.api.libs.json.{JsPath, Reads}
import play.api.libs.functional.syntax._

object CommonReadUtil {
  val userReads: Reads[String] = (JsPath \ "user").read[String]

  val userReadsWithModule: Reads[(String, String)] =
    ((JsPath \ "user").read[String] and
      (JsPath \ "module").read[String]).tupled

}
