/*
 * Looks up one qualitometer by id: the first row gives Some, no row gives None, and a NULL name
 * gives None.
 */
package fr.aquasys.daeau.quality.itf

import fr.aquasys.daeau.Database

case class Qualitometer(id: Int, name: Option[String])

trait QualitometerDao {
  def get(id: Int): Option[Qualitometer]
}

class JdbcQualitometerDao(db: Database) extends QualitometerDao {
  def get(id: Int): Option[Qualitometer] =
    db.query("SELECT id, name FROM qualitometer WHERE id = ?", id)(row => Qualitometer(row.getInt(1), Option(row.getString(2)))).headOption
}
