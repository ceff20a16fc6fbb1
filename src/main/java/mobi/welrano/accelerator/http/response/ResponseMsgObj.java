/*
 * Bundles an OkHttp outcome for a Handler message. The response is null for failures, and its body
 * is read into response_str on construction; response_str stays empty if reading fails.
 */
package mobi.welrano.accelerator.http.response;

import okhttp3.Response;

public class ResponseMsgObj {
    public Response response;
    public String response_str = "";
    public String request;
    public String method;

    public ResponseMsgObj(Response response, String request, String method){
        this.response = response;
        this.request = request;
        this.method = method;
        try {
            if(response != null)
                response_str = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
