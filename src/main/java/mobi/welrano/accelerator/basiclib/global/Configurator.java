package mobi.welrano.accelerator.basiclib.global;

import android.content.Context;

import retrofit2.Converter;

/** Holds what the Retrofit clients are built with: the app context and the reply converter. */
public class Configurator {
    private static final Configurator INSTANCE = new Configurator();
    private Context appContext;
    private Converter.Factory converterFactory;

    public static Configurator get() {
        return INSTANCE;
    }

    public Configurator appContext(Context context) {
        this.appContext = context;
        return this;
    }

    public Configurator convertFactory(Converter.Factory factory) {
        this.converterFactory = factory;
        return this;
    }

    /** Ends the chain; what was set is read by the Retrofit builders. */
    public void configure() {
    }

    public Converter.Factory getConverterFactory() {
        return converterFactory;
    }
}
