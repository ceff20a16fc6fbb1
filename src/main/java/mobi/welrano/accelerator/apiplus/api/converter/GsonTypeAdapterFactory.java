/*
 * Wraps each Gson type adapter so that a value that fails to deserialize becomes null instead of
 * aborting the whole parse. Writes pass straight through. A failed read drains the rest of the
 * offending value, so the reader stays positioned for the next token. When the factory is
 * registered with a Gson instance, nested field adapters are looked up through that Gson and
 * wrapped as well, so one bad field nulls only itself.
 */
package mobi.welrano.accelerator.apiplus.api.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GsonTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
        @SuppressWarnings("unchecked")
        final TypeAdapter<T> adapter = (TypeAdapter<T>) gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                adapter.write(out, value);
            }

            @Override
            public T read(JsonReader jsonReader) throws IOException {
                try {
                    return (T) adapter.read(jsonReader);
                } catch (Throwable th) {
                    // Skip the malformed value and yield null instead of failing the whole parse
                    consumeAll(jsonReader);
                    return null;
                }
            }

            // Consumes one JSON value at the current position, recursing into arrays and objects;
            // a NAME token consumes the name and then its value. Example: an object field sent as
            // the string "x" makes beginObject throw before consuming anything, so the string is
            // still next and nextString discards it.
            private void consumeAll(JsonReader reader) throws IOException {
                if (reader.hasNext()) {
                    JsonToken peek = reader.peek();
                    if (peek == JsonToken.STRING) {
                        reader.nextString();
                    } else if (peek == JsonToken.BEGIN_ARRAY) {
                        reader.beginArray();
                        while (reader.hasNext()) {
                            consumeAll(reader);
                        }
                        reader.endArray();
                    } else if (peek == JsonToken.BEGIN_OBJECT) {
                        reader.beginObject();
                        while (reader.hasNext()) {
                            consumeAll(reader);
                        }
                        reader.endObject();
                    } else if (peek == JsonToken.END_ARRAY) {
                        reader.endArray();
                    } else if (peek == JsonToken.END_OBJECT) {
                        reader.endObject();
                    } else if (peek == JsonToken.NUMBER) {
                        // nextString accepts a number token and returns its text, so a number of
                        // any size is skipped without numeric conversion.
                        reader.nextString();
                    } else if (peek == JsonToken.BOOLEAN) {
                        reader.nextBoolean();
                    } else if (peek == JsonToken.NAME) {
                        reader.nextName();
                        consumeAll(reader);
                    } else if (peek == JsonToken.NULL) {
                        reader.nextNull();
                    }
                }
            }
        };
    }
}
