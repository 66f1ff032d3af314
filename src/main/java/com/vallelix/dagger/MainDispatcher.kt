/*
 * Qualifier that marks AppModule's Dispatchers.Main binding, kept at runtime.
 */
package com.vallelix.dagger

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class MainDispatcher
