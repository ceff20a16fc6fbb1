/*
 * Forwards parsed results from BaseResponseHandler to an InterfaceCallback. The plain overload is
 * always called, and the webType overload is called as well when an endpoint was given.
 */
package mobi.welrano.accelerator.http.response;

import mobi.welrano.accelerator.activity.AppBaseActivity;
import mobi.welrano.accelerator.http.WebInterfaceEnum;
import mobi.welrano.accelerator.http.callback.InterfaceCallback;

public class UniversalResponse extends BaseResponseHandler {
    public UniversalResponse(AppBaseActivity activity, InterfaceCallback callback) {
        this(activity, callback, null, false);
    }

    public UniversalResponse(AppBaseActivity activity, InterfaceCallback callback, boolean isSilent) {
        this(activity, callback, null, isSilent);
    }

    public UniversalResponse(AppBaseActivity activity, InterfaceCallback callback, WebInterfaceEnum webType) {
        this(activity, callback, webType, false);
    }

    public UniversalResponse(AppBaseActivity activity, InterfaceCallback callback, WebInterfaceEnum webType, boolean isSilent) {
        super(activity, callback, webType, isSilent);
    }


    @Override
    public void onSucess(String response) {
        if (callback == null) {
            return;
        }
        callback.onSuccess(response);
        if (webType != null) {
            callback.onSuccess(response, webType);
        }
    }

    @Override
    public void onFailure(String code, String errorMsg) {
        if (callback == null) {
            return;
        }
        callback.onFailure(code, errorMsg);
        if (webType != null) {
            callback.onFailure(code, errorMsg, webType);
        }
    }

    /**
     * Synchronous mode makes async-http call the handler on the calling thread.
     * BaseResponseHandler still posts the result to the main looper, so the final callback runs on
     * the UI thread.
     */
    public static UniversalResponse getSynchronousResponse(AppBaseActivity activity, InterfaceCallback callback, WebInterfaceEnum webType) {
        UniversalResponse universalResponse = new UniversalResponse(activity, callback, webType);
        universalResponse.setUseSynchronousMode(true);
        return universalResponse;
    }
}
