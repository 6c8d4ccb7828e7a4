/*
 * Lets Retrofit turn request and response bodies into JSON through Moshi. For each type, Retrofit
 * asks for a converter, and the factory builds a Moshi adapter keyed by the type and any
 * JsonQualifier annotations present. It applies the lenient, fail-on-unknown and serialize-nulls
 * options held in its fields, then wraps the adapter in a request or response converter. The only
 * public way to get an instance is create.
 */
package retrofit.moshi;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonQualifier;
import com.squareup.moshi.Moshi;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A {@linkplain Converter.Factory converter factory} which uses Moshi to read and write JSON.
 */
public final class MoshiJsonConverterFactory extends Converter.Factory {

    /**
     * Shared by every converter this factory builds.
     */
    private final Moshi moshi;


    private final boolean lenient;


    private final boolean failOnUnknown;


    private final boolean serializeNulls;

    private MoshiJsonConverterFactory(Moshi moshi, boolean lenient, boolean failOnUnknown,
                                      boolean serializeNulls) {
        this.moshi = moshi;
        this.lenient = lenient;
        this.failOnUnknown = failOnUnknown;
        this.serializeNulls = serializeNulls;
    }

    /**
     * Create an instance using {@code moshi} for conversion.
     */
    public static MoshiJsonConverterFactory create(Moshi moshi) {
        if (moshi == null) {
            throw new NullPointerException("moshi == null");
        }
        return new MoshiJsonConverterFactory(moshi, false, false, false);
    }

    private static Set<? extends Annotation> qualifierAnnotations(Annotation[] annotations) {
        Set<Annotation> result = null;
        for (Annotation annotation : annotations) {
            if (annotation.annotationType().isAnnotationPresent(JsonQualifier.class)) {
                // The set is allocated only when a first qualifier is found, so the common
                // no-qualifier case allocates nothing.
                if (result == null) {
                    result = new LinkedHashSet<>();
                }
                result.add(annotation);
            }
        }
        return result != null ? Collections.unmodifiableSet(result) : Collections.emptySet();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(
            Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Only parameter annotations select the adapter; method annotations are ignored for
        // request bodies.
        JsonAdapter<?> adapter = moshi.adapter(type, qualifierAnnotations(parameterAnnotations));
        // Each option returns a new adapter instead of changing this one, so the result must be
        // reassigned.
        if (lenient) adapter = adapter.lenient();
        if (failOnUnknown) adapter = adapter.failOnUnknown();
        if (serializeNulls) adapter = adapter.serializeNulls();
        return new MoshiJsonRequestBodyConverter<>(adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        JsonAdapter<?> adapter = moshi.adapter(type, qualifierAnnotations(annotations));
        if (lenient) adapter = adapter.lenient();
        if (failOnUnknown) adapter = adapter.failOnUnknown();
        if (serializeNulls) adapter = adapter.serializeNulls();
        return new MoshiJsonResponseBodyConverter<>(adapter);
    }
}
