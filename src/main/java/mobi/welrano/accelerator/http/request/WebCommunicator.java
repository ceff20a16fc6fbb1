package mobi.welrano.accelerator.http.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.http.response.OkHttpResponse;
import mobi.welrano.accelerator.model.core.Updater;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The old UI's requester for the user interface server: event, error and acceleration reports
 * (posted as JSON on a background thread, fire and forget), the caller's IP area, the proxy used
 * for an address, and the string cipher the server's replies use.
 */
public class WebCommunicator {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final ExecutorService REPORTER = Executors.newSingleThreadExecutor();
    private static final AtomicLong TAG_SEQ = new AtomicLong();
    private static volatile WebCommunicator instance;
    private static String requestUrl = "";
    private static String uploadFileUrl = "";

    /** IP area of the user as the server answers it. ip_area 1 means inside the country. */
    public static class IPArea {
        public int ip_provider;
        public int ip_area;
        public String ip;
    }

    private int userArea;
    private IPArea ipArea;

    public static WebCommunicator getInstance() {
        if (instance == null) {
            synchronized (WebCommunicator.class) {
                if (instance == null) {
                    instance = new WebCommunicator();
                }
            }
        }
        return instance;
    }

    public static void setRequestURL(String url) {
        requestUrl = url == null ? "" : url;
    }

    public static String getRequestUrl() {
        return requestUrl;
    }

    public static void setUploadFileURL(String url) {
        uploadFileUrl = url == null ? "" : url;
    }

    /** The port named in the address, else 443 for https and 80 for anything else. */
    public static int getPortWithUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return 80;
        }
        try {
            URI uri = URI.create(url.trim());
            if (uri.getPort() > 0) {
                return uri.getPort();
            }
            return "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
        } catch (IllegalArgumentException e) {
            return 80;
        }
    }

    /** The HTTP proxy the configuration names for this address, or null for a direct connection. */
    public static Proxy getRetrofitProxy(String url, int port) {
        String host = Updater.getProxy(url);
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
    }

    /** A tag unique within this process, used to tie one acceleration's reports together. */
    public static long buildTag() {
        return System.currentTimeMillis() * 1000 + TAG_SEQ.incrementAndGet() % 1000;
    }

    public static String encrypt(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String encoded, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
            return new String(cipher.doFinal(Base64.decode(encoded, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static SecretKeySpec keyOf(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    public static void PostProgramInit() {
        JSONObject body = base("program_init");
        post(body);
    }

    public static void reportEvent(String eventName, String value, Map<String, ?> properties) {
        JSONObject body = base("event");
        put(body, "event_name", eventName);
        put(body, "event_value", value);
        if (properties != null) {
            put(body, "properties", new JSONObject(properties));
        }
        post(body);
    }

    public static void reportStopAcc(String reason) {
        JSONObject body = base("stop_acc");
        put(body, "reason", reason);
        post(body);
    }

    public static void reportProxyEvent(String proxyEvent) {
        reportEvent("proxy_event", proxyEvent, null);
    }

    public static void reportErrorId(String category, String action, int errorId, String message) {
        JSONObject body = base("error_id");
        put(body, "category", category);
        put(body, "action", action);
        put(body, "error_id", errorId);
        put(body, "message", message);
        post(body);
    }

    /**
     * Posts a feedback (id, label map, pictures by index, contact, content) as a multipart form to
     * the handler's address; the handler gets the reply. Sets handler.request so it can retry.
     */
    public static void webFeedback(String feedbackId, HashMap labels, HashMap<Integer, File> pictures, String contact,
                                   String content, OkHttpResponse handler) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("feedback_id", feedbackId == null ? "" : feedbackId)
                .addFormDataPart("imei", String.valueOf(AccelerateApplication.IMEI))
                .addFormDataPart("version", String.valueOf(AccelerateApplication.versionName))
                .addFormDataPart("contact", contact == null ? "" : contact)
                .addFormDataPart("content", content == null ? "" : content);
        if (labels != null) {
            builder.addFormDataPart("labels", new JSONObject(labels).toString());
        }
        if (pictures != null) {
            for (Map.Entry<Integer, File> e : pictures.entrySet()) {
                builder.addFormDataPart("pic" + e.getKey(), e.getValue().getName(),
                        RequestBody.create(e.getValue(), MediaType.parse("image/*")));
            }
        }
        handler.request = new Request.Builder().url(handler.request_url).post(builder.build()).build();
        new OkHttpClient.Builder().callTimeout(30, TimeUnit.SECONDS).build().newCall(handler.request).enqueue(handler);
    }

    public static void reportGameDownloadByUser(String gameName) {
        reportEvent("game_download_by_user", gameName, null);
    }

    public static void reportGameDownloadOrUpdateEvent(String eventName, GamesManager.GameDownloadInfo info) {
        HashMap<String, String> properties = new HashMap<>();
        if (info != null) {
            properties.put("game_id", String.valueOf(info.id));
        }
        reportEvent(eventName, info == null ? "" : info.res_name, properties);
    }

    public static void reportErrorInfo(int errorId, String errorDesc, int type, String apiName,
                                       GamesManager.GameInfo2 game, boolean withAccInfo, Map<String, String> customData) {
        JSONObject body = base("error_info");
        put(body, "error_id", errorId);
        put(body, "error_desc", errorDesc);
        put(body, "type", type);
        put(body, "api_name", apiName);
        if (game != null) {
            put(body, "game_id", game.id);
            put(body, "game_name", game.report_game_name);
        }
        if (withAccInfo && AccelerateManager.getInstance().getAccelerateInfo() != null) {
            put(body, "acc_info", new Gson().toJson(AccelerateManager.getInstance().getAccelerateInfo()));
        }
        if (customData != null) {
            put(body, "custom_data", new JSONObject(customData));
        }
        post(body);
    }

    public static void reportErrorInfo_old(int errorId, GamesManager.GameInfo2 game, String desc, boolean withAccInfo) {
        reportErrorInfo(errorId, desc, 0, "", game, withAccInfo, null);
    }

    public static void reportAccInfo(AccelerateManager.AccelerateInfo info, String gameIds, int type, String groupKeys,
                                     JSONObject groupGames, GamesManager.GameInfo2 game, boolean isRestart, String ip) {
        JSONObject body = base("acc_info");
        put(body, "acc_info", info == null ? "" : new Gson().toJson(info));
        put(body, "game_ids", gameIds);
        put(body, "type", type);
        put(body, "group_keys", groupKeys);
        put(body, "group_games", groupGames);
        if (game != null) {
            put(body, "game_id", game.id);
        }
        put(body, "is_restart", isRestart);
        put(body, "user_report_ip", ip);
        post(body);
    }

    public static void gameDelayReport(AccelerateManager.AccelerateInfo info) {
        JSONObject body = base("game_delay");
        put(body, "acc_info", info == null ? "" : new Gson().toJson(info));
        post(body);
    }

    public static void reportAccTraffic(Context context, AccelerateManager.AccelerateInfo info, String userReportIp) {
        JSONObject body = base("acc_traffic");
        put(body, "acc_info", info == null ? "" : new Gson().toJson(info));
        put(body, "user_report_ip", userReportIp);
        post(body);
    }

    public static void reportUserQQ(String qq, String nodeName, int ping, String gameIds) {
        JSONObject body = base("user_qq");
        put(body, "qq", qq);
        put(body, "node_name", nodeName);
        put(body, "ping", ping);
        put(body, "game_ids", gameIds);
        post(body);
    }

    /** Uploads the log files under files/log (if any) to the given address with the user's note. */
    public static void UploadErrorLog(String note, String url) {
        final File dir = new File(AccelerateApplication.mContext.getFilesDir(), "log");
        final File[] files = dir.listFiles();
        if (TextUtils.isEmpty(url) || files == null || files.length == 0) {
            return;
        }
        REPORTER.execute(() -> {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("note", note == null ? "" : note)
                    .addFormDataPart("imei", String.valueOf(AccelerateApplication.IMEI));
            for (File f : files) {
                builder.addFormDataPart("file", f.getName(), RequestBody.create(f, MediaType.parse("application/octet-stream")));
            }
            execute(new Request.Builder().url(url).post(builder.build()).build());
        });
    }

    /** Posts the message to the request address and returns the reply body, or "" on failure. */
    public String sendMessageReturnWithOkHttp(String message) {
        if (TextUtils.isEmpty(requestUrl)) {
            return "";
        }
        return execute(new Request.Builder().url(requestUrl)
                .post(RequestBody.create(message, JSON)).build());
    }

    /** Asks the server for the caller's IP area, through the configured proxy when useProxy. */
    public void getIPInfo(Callback callback, boolean useProxy) {
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder().callTimeout(8, TimeUnit.SECONDS);
        if (useProxy) {
            builder.proxy(getRetrofitProxy(requestUrl, getPortWithUrl(requestUrl)));
        }
        builder.build().newCall(new Request.Builder().url(requestUrl)
                .post(RequestBody.create(base("ip_info").toString(), JSON)).build()).enqueue(callback);
    }

    /** The IP area parsed from a reply ({"ip_provider":..,"ip_area":..,"ip":..}); null if it has none. */
    public IPArea getIpArea(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("data") && object.optJSONObject("data") != null) {
                object = object.optJSONObject("data");
            }
            if (!object.has("ip_area")) {
                return null;
            }
            IPArea area = new IPArea();
            area.ip_provider = object.optInt("ip_provider");
            area.ip_area = object.optInt("ip_area");
            area.ip = object.optString("ip");
            ipArea = area;
            userArea = area.ip_area;
            return area;
        } catch (Exception e) {
            return null;
        }
    }

    public IPArea getIPInfo() {
        return ipArea;
    }

    public void setUserArea(int area) {
        this.userArea = area;
    }

    public int getUserArea() {
        return userArea;
    }

    private static JSONObject base(String requestName) {
        JSONObject body = new JSONObject();
        put(body, "request", requestName);
        put(body, "imei", AccelerateApplication.IMEI);
        put(body, "version", AccelerateApplication.versionName);
        put(body, "t", buildTag());
        return body;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (Exception ignored) {
        }
    }

    private static void post(JSONObject body) {
        final String url = requestUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        REPORTER.execute(() -> execute(new Request.Builder().url(url)
                .post(RequestBody.create(body.toString(), JSON)).build()));
    }

    private static String execute(Request request) {
        OkHttpClient client = new OkHttpClient.Builder().callTimeout(8, TimeUnit.SECONDS).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body() == null ? "" : response.body().string();
        } catch (Exception e) {
            return "";
        }
    }
}
