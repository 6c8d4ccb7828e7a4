/*
 * Marker interface adding nothing to BaseStream beyond fixing its element type parameter.
 */
package app.reactive;

import streams.BaseStream;

public interface ReactiveStream<T> extends BaseStream<T> {
}
