/*
 * Wraps a list of properties under the field name arrays.
 */
package com.weltero.TurkeyHomes.model

data class GetPropertyAlert(var arrays : ArrayList<Property>)
