/*
 * Five constants, whose declaration order fixes ordinal() from TEST at 0 to DEFAULT at 4.
 */
package adcache;

public enum ConfigSource {
    TEST,
    SERVER,
    DEVICE,
    CACHE,
    DEFAULT
}
