/*
 * Holds file-level helpers for Java type resolution that build projections and type attributes
 * from descriptors and usages, and exposes a shared java.lang.Class name.
 */
package kotlin.reflect.jvm.internal.impl.load.java.lazy.types

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.components.TypeUsage
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.types.StarProjectionImpl
import kotlin.reflect.jvm.internal.impl.types.StarProjectionImplKt
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.TypeProjectionImpl

private val a = FqName("java.lang.Class")

/**
 * A SUPERTYPE usage gets a TypeProjectionImpl wrapping the value built for the parameter, and
 * every other usage gets a plain StarProjectionImpl.
 */
internal fun b(
    typeParameter: TypeParameterDescriptor,
    attr: JavaTypeAttributes
): TypeProjection = if (attr.e() == TypeUsage.SUPERTYPE) {
    TypeProjectionImpl(StarProjectionImplKt.b(typeParameter))
} else {
    StarProjectionImpl(typeParameter)
}

/**
 * The receiver becomes typeUsage. A given upper-bound parameter becomes a one-element
 * recursion-check set, and otherwise that set is null.
 */
internal fun TypeUsage.c(
    isForAnnotationParameter: Boolean = false,
    upperBoundForTypeParameter: TypeParameterDescriptor? = null
) = JavaTypeAttributes(
    typeParameterUpperBoundsForRecursionCheck = upperBoundForTypeParameter?.let { setOf(it) },
    typeUsage = this,
    isForAnnotationParameter = isForAnnotationParameter
)

internal fun a(): FqName = a
