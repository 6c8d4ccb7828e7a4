/*
 * The three opacity outcomes an OpacityProvider can return for a Canvas.
 */
package image.transform

enum class Opacity {
    UNCHANGED, TRANSLUCENT, OPAQUE
}
