/*
 * Source-retained marker annotation applicable to classes; it carries no members.
 */
package se.belnetra.kotshi

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
@MustBeDocumented
public annotation class RegisterJsonAdapter
