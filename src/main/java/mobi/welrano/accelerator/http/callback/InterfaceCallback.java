/*
 * Receives the outcome of web requests as a body string or a code and message, in overloads with
 * or without the endpoint that produced it.
 */
package mobi.welrano.accelerator.http.callback;

import mobi.welrano.accelerator.http.WebInterfaceEnum;

public interface InterfaceCallback {
    void onSuccess(String response);

    void onSuccess(String response, WebInterfaceEnum webType);

    void onFailure(String code, String errorMsg, WebInterfaceEnum webType);

    void onFailure(String code, String errorMsg);
}
