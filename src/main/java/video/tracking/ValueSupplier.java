package video.tracking;

/**
 * Produces a macro's value on request; MacroProcessor stores one per key.
 */
public interface ValueSupplier {
    Object get();
}
