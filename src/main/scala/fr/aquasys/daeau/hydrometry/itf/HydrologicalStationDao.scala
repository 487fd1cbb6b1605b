/*
 * Declares no members, so Main's anonymous instance fits it.
 */
package fr.aquasys.daeau.hydrometry.itf

trait HydrologicalStationDao
