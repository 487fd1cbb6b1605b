/*
 * Memberless trait; Main builds it anonymously with new InstallationDao {}.
 */
package fr.aquasys.daeau.installation.itf

trait InstallationDao
