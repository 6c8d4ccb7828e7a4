// Stand-in for Toothpick's Kotlin API (toothpick.ktp, the artifact "ktp"), which Maven Central here does not
// serve. Written from the callers: module { bind<T>()... } in Kotlin, over the Module and Binding of
// toothpick-runtime, which is taken from the registry.
package toothpick.ktp.binding

import javax.inject.Provider
import kotlin.reflect.KClass
import toothpick.config.Binding
import toothpick.config.Module

/** Makes a module and runs [bindings] on it. */
fun module(bindings: Module.() -> Unit): Module = Module().apply(bindings)

/** Starts the binding of [T] in this module. */
inline fun <reified T : Any> Module.bind(): CanBeNamed<T> = CanBeNamed(bind(T::class.java))

/** Starts the binding of [key] in this module. */
fun <T : Any> Module.bind(key: KClass<T>): CanBeNamed<T> = CanBeNamed(bind(key.java))

/** A binding that can still be bound to a target. */
open class CanBeBound<T : Any>(private val bound: Binding<T>.CanBeBound) {
    fun singleton(): Binding<T>.CanBeReleasable = bound.singleton()

    fun toInstance(instance: T) = bound.toInstance(instance)

    /** Binds to the instance that [instanceProvider] makes now. */
    fun toInstance(instanceProvider: () -> T) = bound.toInstance(instanceProvider())

    inline fun <reified P : T> toClass(): Binding<T>.CanBeSingleton = toClass(P::class)

    fun toClass(implClass: KClass<out T>): Binding<T>.CanBeSingleton = bound.to(implClass.java)

    fun toClass(implClass: Class<out T>): Binding<T>.CanBeSingleton = bound.to(implClass)

    inline fun <reified P : Provider<out T>> toProvider(): Binding<T>.CanProvideSingletonOrSingleton = toProvider(P::class)

    fun toProvider(providerClass: KClass<out Provider<out T>>): Binding<T>.CanProvideSingletonOrSingleton =
        bound.toProvider(providerClass.java)

    fun toProvider(providerClass: Class<out Provider<out T>>): Binding<T>.CanProvideSingletonOrSingleton =
        bound.toProvider(providerClass)

    fun toProviderInstance(provider: Provider<out T>): Binding<T>.CanProvideSingleton = bound.toProviderInstance(provider)

    /** Binds to a provider that calls [provider] each time an instance is asked for. */
    fun toProviderInstance(provider: () -> T): Binding<T>.CanProvideSingleton =
        bound.toProviderInstance(Provider { provider() })
}

/** A binding that can still get a name, or be bound to a target. */
class CanBeNamed<T : Any>(val delegate: Binding<T>.CanBeNamed) : CanBeBound<T>(delegate) {
    fun withName(name: String): CanBeBound<T> = CanBeBound(delegate.withName(name))

    fun <A : Annotation> withName(annotationClass: Class<A>): CanBeBound<T> = CanBeBound(delegate.withName(annotationClass))

    fun <A : Annotation> withName(annotationClass: KClass<A>): CanBeBound<T> = CanBeBound(delegate.withName(annotationClass.java))
}
