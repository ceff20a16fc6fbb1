/*
 * Wraps the org.json and Gson calls the app uses so that bad or missing input gives a default, an
 * empty value or null instead of an exception. Readers take a JSONObject or JSONArray plus a key
 * or index and fall back when the object is null, the key is empty or absent, or the value can't
 * be read; writers wrap put and swallow failures. Typed objects and lists go through a string
 * step: the field is read with getString and then handed to the shared Gson from GsonContext. Most
 * failures are written through LogUtil, so they only show in debuggable builds; a few are silent
 * or printed.
 */
package mobi.welrano.accelerator.util;

import android.text.TextUtils;

import java.util.ArrayList;

import mobi.welrano.accelerator.Tunnel.TunnelLog;
import mobi.welrano.accelerator.basiclib.utils.GsonContext;
import mobi.welrano.accelerator.basiclib.utils.ParameterizedTypeImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    private static String Tag = "JsonParser";

    /**
     * Returns null both for null or empty text and for text that fails to parse; the catch also
     * takes Error, and the raw input is written to the tunnel log for diagnosis.
     */
    public static JSONObject parseString(String json_string) {
        JSONObject json = null;
        try {
            if (!TextUtils.isEmpty(json_string)) {
                json = new JSONObject(json_string);
            }
        } catch (Exception | Error e) {
            TunnelLog.log("JsonParser, parseString error:" + e.getMessage() + ", json_string:" + json_string);
        }
        return json;
    }

    /**
     * Null or empty input gives null, but malformed input gives a list, which is empty or holds
     * the elements read before the failure, so callers must handle both null and a short list.
     */
    public static ArrayList<String> parseToArray(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        ArrayList<String> dataList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                // JSONArray.getString coerces non-string elements to their text, so [1,true]
                // yields "1" and "true".
                dataList.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
        }
        return dataList;
    }

    /**
     * Joins the elements with tag between them, so ["a","b","c"] with "," gives "a,b,c"; null or
     * empty gives "", and a read failure returns whatever was joined so far.
     */
    public static String parseArrayToString(JSONArray jsonArray, String tag) {
        String arrayStr = "";
        if (jsonArray == null || jsonArray.length() == 0) {
            return arrayStr;
        }
        int i = 0;
        try {
            while (i < jsonArray.length()) {
                // The first element goes in without a separator so the result has no leading tag.
                if (i == 0) {
                    arrayStr = jsonArray.getString(i);
                } else {
                    arrayStr = arrayStr + tag + jsonArray.getString(i);
                }
                i++;
            }
        } catch (JSONException e) {
        }
        return arrayStr;
    }

    public static String toJSONString(ArrayList<String> dataList) {
        String str = "";
        if (dataList == null) {
            return str;
        }
        try {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < dataList.size(); i++) {
                arr.put(i, dataList.get(i));
            }
            // An empty list gives "" rather than "[]", so toJSONString(new ArrayList<>()) and
            // toJSONString(null) both return "".
            if (arr.length() > 0) {
                str = arr.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * A null argument makes toString throw a NullPointerException, which the catch turns into "".
     */
    public static String objectToString(JSONObject j) {
        try {
            return j.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Falls back to defaultValue when the object is null, the key is empty, the key is absent, or
     * the value can't be converted to int; unlike the sibling getters this one drops the
     * conversion error without logging it.
     */
    public static int getInt(JSONObject j, String key, int defaultValue) {
        if (j != null && !TextUtils.isEmpty(key) && j.has(key)) {
            try {
                return j.getInt(key);
            } catch (JSONException e) {
            }
        }
        return defaultValue;
    }

    public static long getLong(JSONObject j, String key, long defaultValue) {
        if (j != null && !TextUtils.isEmpty(key) && j.has(key)) {
            try {
                return j.getLong(key);
            } catch (JSONException e) {
                LogUtil.e(Tag, e.getMessage());
            }
        }
        return defaultValue;
    }

    public static boolean getBoolean(JSONObject j, String key, boolean defaultValue) {
        if (j != null && !TextUtils.isEmpty(key) && j.has(key)) {
            try {
                return j.getBoolean(key);
            } catch (JSONException e) {
                LogUtil.e(Tag, e.getMessage());
            }
        }
        return defaultValue;
    }

    public static String getString(JSONObject j, String key, String defaultValue) {
        if (j != null && !TextUtils.isEmpty(key) && j.has(key)) {
            try {
                return j.getString(key);
            } catch (JSONException e) {
                LogUtil.e(Tag, e.getMessage());
            }
        }
        return defaultValue;
    }

    /**
     * Returns null, not an empty object, for every miss, so callers must null-check before
     * chaining.
     */
    public static JSONObject getObject(JSONObject j, String key) {
        if (j != null && !TextUtils.isEmpty(key) && j.has(key)) {
            try {
                return j.getJSONObject(key);
            } catch (JSONException e) {
                LogUtil.e(Tag, e.getMessage());
            }
        }
        return null;
    }

    public static JSONArray getJSONArray(JSONObject j, String key) {
        if (j != null && !TextUtils.isEmpty(key) && j.has(key)) {
            try {
                return j.getJSONArray(key);
            } catch (JSONException e) {
                LogUtil.e(Tag, e.getMessage());
            }
        }
        return null;
    }

    /**
     * Elements that are not JSONObjects raise ClassCastException and an index past the end raises
     * JSONException; both are logged and give null.
     */
    public static JSONObject getObjectFromArray(JSONArray array, int index) {
        if (array == null || array.length() < index - 1) {
            return null;
        }
        JSONObject result = null;
        try {
            result = (JSONObject) array.get(index);
            return result;
        } catch (JSONException | ClassCastException e) {
            LogUtil.e(Tag, e.getMessage());
            return result;
        }
    }

    /**
     * Uses a plain cast rather than getString, so only real String elements come back: a numeric
     * element such as 7 raises ClassCastException and yields defaultValue.
     */
    public static String getStringFromArray(JSONArray array, int index, String defaultValue) {
        if (array == null || array.length() < index - 1) {
            return defaultValue;
        }
        String result = defaultValue;
        try {
            result = (String) array.get(index);
        } catch (JSONException | ClassCastException e) {
        }
        return result;
    }

    /**
     * Each setValueforKey overload wraps a single put and swallows any exception, such as a null
     * object, so a failed write leaves the object unchanged with only a stack trace printed.
     */
    public static void setValueforKey(JSONObject object, String key, int value) {
        try {
            object.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setValueforKey(JSONObject object, String key, long value) {
        try {
            object.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setValueforKey(JSONObject object, String key, String value) {
        try {
            object.put(key, value);
        } catch (Exception e) {
            LogUtil.e("JsonParser", e.getMessage());
            e.printStackTrace();
        }
    }

    public static void setValueforKey(JSONObject object, String key, boolean value) {
        try {
            object.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setValueforKey(JSONObject object, String key, JSONObject value) {
        try {
            object.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setValueforKey(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the key into jsonObject and then appends that same instance to the array; reusing one
     * jsonObject across calls appends the same object several times, and later writes show in
     * every entry.
     */
    public static void setValueforKey(JSONArray array, String key, String value, JSONObject jsonObject) {
        try {
            setValueforKey(jsonObject, key, value);
            array.put(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setValueforKey(JSONArray array, String key, Object value, JSONObject jsonObject) {
        try {
            setValueforKey(jsonObject, key, value);
            array.put(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setValueforKey(JSONObject object, String key, JSONArray value) {
        try {
            object.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is taken through getString, so a nested object is read as its JSON text before
     * Gson maps it onto tClass; a missing or empty field or a Gson failure gives null.
     */
    public static <T> T getPojo(JSONObject j, String key, Class<T> tClass) {
        try {
            String str = getString(j, key, "");
            if (!TextUtils.isEmpty(str)) {
                return parseString2Bean(str, tClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static <T> T parseString2Bean(String str, Class<T> tClazz) {
        try {
            return (T) GsonContext.getGson().fromJson(str, tClazz);
        } catch (Exception e) {
            LogUtil.e("JsonParser", "parseString2Bean error ! = " + e.getMessage());
            return null;
        }
    }

    /**
     * The element class is wrapped in ParameterizedTypeImpl and passed to Gson as the target type;
     * any failure is logged and leaves the result null.
     */
    public static <T> ArrayList<T> parseString2List(String str, Class tClazz) {
        ArrayList<T> dataArray = null;
        try {
            ParameterizedTypeImpl type = new ParameterizedTypeImpl(tClazz);
            dataArray = (ArrayList) GsonContext.getGson().fromJson(str, type);
        } catch (Exception e) {
            LogUtil.e("JsonParser", "parseString2List error ! = " + e.getMessage());
        }
        return dataArray;
    }

    /**
     * Null when the object is null or the field is missing or empty; otherwise the field text is
     * parsed as a JSON list of tClazz.
     */
    public static <T> ArrayList<T> getList(JSONObject j, String key, Class tClazz) {
        if (j == null) {
            return null;
        }
        String str = getString(j, key, "");
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return parseString2List(str, tClazz);
    }
}
