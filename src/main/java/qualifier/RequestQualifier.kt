/*
 * Runtime-retained javax.inject qualifier that tells apart bindings of one type.
 */
package qualifier

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
@Qualifier
annotation class RequestQualifier
