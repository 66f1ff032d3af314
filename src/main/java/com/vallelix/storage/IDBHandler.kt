/*
 * An empty interface, passed to several repository constructors as a type.
 */
package com.vallelix.storage

interface IDBHandler
