/*
 * Runs parameterized SQL over JDBC, opening a fresh connection for each call and closing it
 * afterwards. query maps every result row, and update returns the affected row count.
 */
package fr.aquasys.daeau

import java.sql.{DriverManager, PreparedStatement, ResultSet}

class Database(url: String) {
  def query[T](sql: String, params: Any*)(row: ResultSet => T): Seq[T] =
    execute(sql, params) { statement =>
      val resultSet = statement.executeQuery()
      // toList reads all rows before finally closes the connection; a lazy iterator would fail
      // afterwards.
      Iterator.continually(resultSet).takeWhile(_.next()).map(row).toList
    }

  def update(sql: String, params: Any*): Int = execute(sql, params)(_.executeUpdate())

  private def execute[T](sql: String, params: Seq[Any])(run: PreparedStatement => T): T = {
    val connection = DriverManager.getConnection(url)
    try {
      val statement = connection.prepareStatement(sql)
      // JDBC parameters count from 1.
      params.zipWithIndex.foreach { case (param, index) => statement.setObject(index + 1, param) }
      run(statement)
    } finally connection.close()
  }
}

object Database {
  def fromEnv: Database =
    new Database(sys.env.getOrElse("DB_URL", "jdbc:postgresql://localhost/production?user=postgres&password=postgres"))
}
