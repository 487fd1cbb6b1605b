/*
 * A member-free trait that Main instantiates as an empty anonymous object.
 */
package fr.aquasys.daeau.pluviometry.itf

trait PluviometerDao
