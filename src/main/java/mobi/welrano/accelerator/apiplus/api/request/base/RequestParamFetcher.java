package mobi.welrano.accelerator.apiplus.api.request.base;

import mobi.welrano.accelerator.http.request.WebCommunicator;

/**
 * The cipher of the API: request parameters are encrypted with a fixed name key, replies with the
 * key the server handed out (setDecryptKey), until then with the same fixed key.
 */
public class RequestParamFetcher {
    public static final String DEFAULT_KEY = "api_ht302";
    private static final RequestParamFetcher INSTANCE = new RequestParamFetcher();
    private final ParamEncipher encipher = new ParamEncipher();
    private volatile String decryptKey = DEFAULT_KEY;

    public static RequestParamFetcher get() {
        return INSTANCE;
    }

    public ParamEncipher getParamEncipher() {
        return encipher;
    }

    public String fetchDecryptKey() {
        return decryptKey;
    }

    public void setDecryptKey(String key) {
        this.decryptKey = key == null ? DEFAULT_KEY : key;
    }

    /** Encrypts and decrypts with WebCommunicator's cipher; text that is not cipher text is passed through. */
    public static class ParamEncipher {
        public String encryptData(String data, String key) {
            return WebCommunicator.encrypt(data, key);
        }

        public String decrypt(String data, String key) {
            String plain = WebCommunicator.decrypt(data, key);
            return plain.isEmpty() ? data : plain;
        }
    }
}
