/*
 * Serializes a value to JSON with a Moshi adapter into an in-memory buffer and wraps the bytes as
 * a request body with a UTF-8 JSON media type.
 */
package retrofit.moshi;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

final class MoshiJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType JSON_MEDIA_TYPE =
            MediaType.get("application/json; charset=UTF-8");

    private final JsonAdapter<T> adapter;

    MoshiJsonRequestBodyConverter(JsonAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        JsonWriter jsonWriter = JsonWriter.of(buffer);
        adapter.toJson(jsonWriter, value);
        // Reading the buffer takes all written bytes as an immutable copy for the request body.
        return RequestBody.create(JSON_MEDIA_TYPE, buffer.readByteString());
    }
}
