/*
 * Qualifier annotation for telling apart injected bindings, kept at runtime.
 */
package app.di2

import javax.inject.Qualifier

@Qualifier
@Retention(value = AnnotationRetention.RUNTIME)
annotation class DependencyQualifier
