/*
 * An empty trait with no members; Main passes an anonymous instance.
 */
package fr.aquasys.daeau.distribution_unit.itf

trait DistributionUnitDao
