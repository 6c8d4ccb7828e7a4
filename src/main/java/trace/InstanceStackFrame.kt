package trace

/**
 * Puts a frame naming [instance]'s class on top of the throwable's stack trace, so a report shows
 * which object the error came from; the same throwable is returned.
 */
fun addInstanceStackFrame(throwable: Throwable, instance: Any): Throwable {
    val frame = StackTraceElement(
        instance.javaClass.name,
        "instance@" + Integer.toHexString(System.identityHashCode(instance)),
        null,
        -1
    )
    throwable.stackTrace = arrayOf(frame) + throwable.stackTrace
    return throwable
}
