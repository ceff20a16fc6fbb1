/*
 * Holds one default-configured Gson, created once when the class loads and shared through getGson;
 * the private constructor blocks instantiation.
 */
package mobi.welrano.accelerator.basiclib.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonContext {
    private static final Gson gson;
    static {
        gson = new GsonBuilder()
                .create();
    }

    private GsonContext() {
    }

    public static Gson getGson() {
        return gson;
    }
}
