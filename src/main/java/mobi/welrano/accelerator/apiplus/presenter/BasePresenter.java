/*
 * Each construction reads WebCommunicator's request URL. Only when that URL is non-empty does it
 * configure the global Configurator with the application context and a Gson-based converter
 * factory that has GsonTypeAdapterFactory registered. isRetorfitReady records which branch ran.
 */
package mobi.welrano.accelerator.apiplus.presenter;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.apiplus.api.converter.GsonTypeAdapterFactory;
import mobi.welrano.accelerator.apiplus.api.converter.MyConverterFactory;
import mobi.welrano.accelerator.basiclib.global.Configurator;
import mobi.welrano.accelerator.http.request.WebCommunicator;

public class BasePresenter {
    /**
     * Set once in the constructor and never rechecked. A presenter built before the URL is known
     * stays false even after the URL becomes available.
     */
    public boolean isRetorfitReady;

    public BasePresenter() {
        // Retrofit can only be configured once a request URL is known
        if (!TextUtils.isEmpty(WebCommunicator.getRequestUrl()))
        {
            Configurator
                    .get()
                    .appContext(AccelerateApplication.mContext)
                    .convertFactory(MyConverterFactory.create(new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create()))
                    .configure();
            isRetorfitReady = true;
        }
        else {
            isRetorfitReady = false;

        }
    }
}
