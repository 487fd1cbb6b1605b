/*
 * Maps the production_unit table through Database. Every read selects id, code and name and turns
 * NULL text into None. Insert, update and delete send the input's Options as SQL NULL and report
 * how many rows they touched.
 */
package fr.aquasys.daeau.production_unit.itf

import fr.aquasys.daeau.Database
import fr.aquasys.daeau.production_unit.domain.input.ProductionUnitInput
import fr.aquasys.daeau.production_unit.domain.output.ProductionUnitOutput
import fr.aquasys.daeau.production_unit.model.ProductionUnit

trait ProductionUnitDao {
  def getAll: Seq[ProductionUnitOutput]
  def getAll(ids: Seq[Int]): Seq[ProductionUnitOutput]
  def getAllCodes: Seq[String]
  def get(id: Int): Option[ProductionUnit]
  def insert(input: ProductionUnitInput): (Int, Int)
  def update(input: ProductionUnitInput, id: Int): Int
  def delete(id: Int): Int
}

class JdbcProductionUnitDao(db: Database) extends ProductionUnitDao {
  private val select = "SELECT id, code, name FROM production_unit"

  private def units[T](sql: String, params: Any*)(unit: (Int, Option[String], Option[String]) => T): Seq[T] =
    db.query(sql, params: _*)(row => unit(row.getInt(1), Option(row.getString(2)), Option(row.getString(3))))

  def getAll: Seq[ProductionUnitOutput] = units(select + " ORDER BY id")(ProductionUnitOutput.apply)

  def getAll(ids: Seq[Int]): Seq[ProductionUnitOutput] =
    // The whole id list is bound as one array parameter for ANY(?); an empty list matches no row.
    units(select + " WHERE id = ANY(?) ORDER BY id", ids.toArray)(ProductionUnitOutput.apply)

  def getAllCodes: Seq[String] =
    // NULL codes are skipped, so every returned String is non-null.
    db.query("SELECT code FROM production_unit WHERE code IS NOT NULL ORDER BY id")(_.getString(1))

  def get(id: Int): Option[ProductionUnit] = units(select + " WHERE id = ?", id)(ProductionUnit.apply).headOption

  def insert(input: ProductionUnitInput): (Int, Int) = {
    val ids = db.query("INSERT INTO production_unit (code, name) VALUES (?, ?) RETURNING id",
      input.code.orNull, input.name.orNull)(_.getInt(1))
    (ids.length, ids.head)
  }

  /**
   * A None code or name overwrites the stored value with NULL; 0 means no row had that id.
   */
  def update(input: ProductionUnitInput, id: Int): Int =
    db.update("UPDATE production_unit SET code = ?, name = ? WHERE id = ?", input.code.orNull, input.name.orNull, id)

  def delete(id: Int): Int = db.update("DELETE FROM production_unit WHERE id = ?", id)
}
