/*
 * Finds one piezometer by id through Database.query: the first row becomes Some, no row gives
 * None, and a NULL name becomes None.
 */
package fr.aquasys.daeau.piezometry.itf

import fr.aquasys.daeau.Database

case class Piezometer(id: Int, name: Option[String])

trait PiezometerDaeau {
  def find(id: Int): Option[Piezometer]
}

class JdbcPiezometerDaeau(db: Database) extends PiezometerDaeau {
  def find(id: Int): Option[Piezometer] =
    db.query("SELECT id, name FROM piezometer WHERE id = ?", id)(row => Piezometer(row.getInt(1), Option(row.getString(2)))).headOption
}
