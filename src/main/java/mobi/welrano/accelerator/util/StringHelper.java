/*
 * Static string helpers for version parsing and comparison, HTML-to-text stripping, escaping and
 * URL encoding, hex digests, byte-size formatting, and appending signed query parameters to web
 * and game URLs. The URL builders read shared app state: the role id from ConfigsManager, the
 * device id and version from AccelerateApplication or ApkTool, and the stored login info. They
 * sign the parameters with the MD5 helpers here or with MD5Util. Most helpers return "" or 0 on
 * empty or malformed input, but sizeStringtoSizeLong and stringFilter let parse or null errors
 * reach the caller.
 */
package mobi.welrano.accelerator.util;

import android.text.TextUtils;

import com.sobot.chat.utils.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.zip.ZipEntry;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.Tunnel.TunnelLog;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.model.core.ConfigsManager;

public class StringHelper {


    /**
     * 将版本号 a.b.c 转化为 a*256*256*256+b*256*256+c 的数字
     */
    public static int StringVersionToInt(String v) {
        // Each component is weighted by a power of 256, so "1.2.3" gives 1*16777216 + 2*65536 + 3
        // = 16908291.
        int v1 = 0;
        int v2 = 0;
        int v3 = 0;
        try {
            int firstIndex = v.indexOf(".");
            // A missing or trailing first dot, as in "1" or "1.", returns 0 before anything is
            // parsed; the second dot is checked the same way.
            if (firstIndex == -1 || firstIndex == v.length() - 1) {
                return 0;
            }
            v1 = Integer.parseInt(v.substring(0, firstIndex));
            int secondIndex = v.indexOf(".", firstIndex + 1);
            if (secondIndex == -1 || secondIndex == v.length() - 1) {
                return 0;
            }
            v2 = Integer.parseInt(v.substring(firstIndex + 1, secondIndex));
            v3 = Integer.parseInt(v.substring(secondIndex + 1));

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return (v1 * 256 * 256 * 256 + v2 * 256 * 256 + v3);
    }

    /**
     * Returns true only when version1 is lower than version2 at the first differing component. Equal
     * versions, empty input, or a difference only in extra trailing components ("1.2" vs "1.2.1")
     * give false.
     */
    public static boolean versionCompare(String version1, String version2) {
        boolean result = false;
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            return result;
        }
        try {
            version1 = version1.trim();
            version2 = version2.trim();
            // 注意此处为正则匹配，不能用"."；
            String[] versionArr1 = version1.split("\\.");
            String[] versionArr2 = version2.split("\\.");
            int idx = 0;
            // Only the shared prefix of components is compared, which is why "1.2" against "1.2.1"
            // falls through to false.
            int minLength = Math.min(versionArr1.length, versionArr2.length);// 取最小长度值
            while (idx < minLength) {
                // Non-digits are stripped per component, so "2b" compares as 2. Numeric comparison
                // makes "1.10" greater than "1.9". If a component becomes empty, valueOf throws
                // and the catch leads to false.
                versionArr1[idx] = versionArr1[idx].replaceAll("\\D", "");
                versionArr2[idx] = versionArr2[idx].replaceAll("\\D", "");
                int num1 = Integer.valueOf(versionArr1[idx]);
                int num2 = Integer.valueOf(versionArr2[idx]);
                if (num1 < num2) {
                    return true;
                } else if (num1 > num2) {
                    return result;
                }
                idx++;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Html->Text
     */
    public static String Html2Text(String inputString) {
        String htmlStr = inputString; // 含html标签的字符串
        String textStr = "";
        Pattern p_script;
        Matcher m_script;
        Pattern p_style;
        Matcher m_style;
        Pattern p_html;
        Matcher m_html;

        if (TextUtils.isEmpty(inputString)) {
            return "";
        }

        try {
            String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; //定义script的正则表达式{或<script[^>]*?>[//s//S]*?<///script> }
            String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; //定义style的正则表达式{或<style[^>]*?>[//s//S]*?<///style> }
            String regEx_html = "<[^>]+>"; //定义HTML标签的正则表达式

            // Script and style blocks are removed together with their contents before the generic
            // tag pass; otherwise only their tags would go and the code or CSS text would stay in
            // the output.
            p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
            m_script = p_script.matcher(htmlStr);
            htmlStr = m_script.replaceAll(""); //过滤script标签

            p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
            m_style = p_style.matcher(htmlStr);
            htmlStr = m_style.replaceAll(""); //过滤style标签

            // Closing paragraph tags become newlines before all tags are stripped, so paragraph
            // breaks survive as line breaks.
            Pattern p_HtmlEnter = Pattern.compile("</p>", Pattern.CASE_INSENSITIVE);
            htmlStr = p_HtmlEnter.matcher(htmlStr).replaceAll("\n");  //这里这个用来处理html标签不能换行的解决

            // Only tags are removed; entities such as "&amp;" are left as they are.
            p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
            m_html = p_html.matcher(htmlStr);
            textStr = m_html.replaceAll(""); //过滤html标签
        } catch (Exception e) {
            System.err.println("Html2Text: " + e.getMessage());
        }
        return textStr;//返回文本字符串
    }

    /**
     * 字符串转换unicode
     */
    public static String stringToUnicode(String string) {

        if (null == string) {
            return "";
        }

        StringBuffer unicode = new StringBuffer();
        String result = "";
        try {
            for (int i = 0; i < string.toCharArray().length; i++) {
                // 取出每一个字符
                char c = string.toCharArray()[i];
                // 转换为unicode
                if (c > 255) {
                    unicode.append(String.format("\\u%04x", (int) c));
                } else {
                    unicode.append(c);
                }
            }
            result =  unicode.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * unicode转换字符串
     */
    public static String UnicodeToString(String unicode) {
        if (null == unicode) {
            return "";
        }
        // 有可能是没有使用unicode的字符串，例如一个","
        StringBuffer string = new StringBuffer();
        int length = unicode.length();
        for (int i = 0; i < length; i++) {
            if (unicode.charAt(i) == '\\') {
                if (i < length - 5) {
                    if (unicode.charAt(i + 1) == 'u' || unicode.charAt(i + 1) == 'U') {
                        try {
                            string.append((char) Integer.parseInt(unicode.substring(i + 2, i + 6), 16));
                        } catch (NumberFormatException e) {
                            string.append(unicode.charAt(i));
                            continue;
                        }
                        i += 5;
                    } else {
                        string.append(unicode.charAt(i));
                    }
                } else {
                    string.append(unicode.charAt(i));
                }
            } else {
                string.append(unicode.charAt(i));
            }
        }
        return string.toString();
    }

    /**
     * 将字符串转换为urlencode
     */
    public static String stringToUrlEncode(String string) {

        if (null == string) {
            return "";
        }
        String urlEncode = "";
        try {
            // URLEncoder turns spaces into "+" and non-ASCII characters into percent escapes of
            // their UTF-8 bytes.
            urlEncode = URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // The unicode fallback runs only when the result is empty, i.e. after the encoding
        // exception or for an empty input, where it also yields "".
        if (TextUtils.isEmpty(urlEncode)) {
            urlEncode = StringHelper.stringToUnicode(string);
        }

        return urlEncode;
    }

    /**
     * 将字符串转换为MD5
     */
    public static String stringToMD5(String string) {
        // The result is uppercase hex: 32 characters for MD5 and 40 for SHA1.
        return encodeString("MD5", string);
    }

    /**
     * 将字符串转换为SHA1
     */
    public static String stringToSHA1(String string) {
        return encodeString("SHA1", string);
    }

    /**
     * 加密内容
     *
     * @param encodeMethod 加密方式
     * @param encodeString 需要加密的字符串
     * @return 加密后的字符串
     */
    private static String encodeString(String encodeMethod, String encodeString) {

        String result = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(encodeMethod);
            // getBytes() uses the platform default charset, so the digest of non-ASCII text
            // depends on that charset.
            messageDigest.update(encodeString.getBytes());
            result = byteArrayToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
        }
        // An unknown algorithm name leaves the result as "".
        return result;
    }


    /**
     * 字节数组转换为十六进度
     *
     * @param byteArray 需要转换的字节数组
     * @return 转换后的十六进制字符串
     */
    private static String byteArrayToHex(byte[] byteArray) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // Each byte yields two hex characters.
        char[] resultCharArray = new char[byteArray.length * 2];
        int index = 0;
        for (byte b : byteArray) {
            // The byte is sign-extended to an int, so the & 0xf mask keeps just the high nibble
            // after the shift: byte 0xAB (-85) gives 'A', then 'B'.
            resultCharArray[index++] = hexDigits[b >>> 4 & 0xf];
            resultCharArray[index++] = hexDigits[b & 0xf];
        }
        return new String(resultCharArray);
    }

    /**
     * 将 sting类型的size编程long类型的
     *
     * @param size
     */
    public static long sizeStringtoSizeLong(String size) {
        // Units are checked GB, MB, KB in turn, and a later match overwrites an earlier one. For
        // example "1.5MB" gives 1.5*1024*1024 = 1572864. Without one of these units the result is
        // 0, and a non-numeric remainder throws NumberFormatException.
        long num = 0;
        if (size.contains("GB")) {
            num = (long) (Double.parseDouble(size.replace("GB", "")) * 1024 * 1024 * 1024);
        }
        if (size.contains("MB")) {
            num = (long) (Double.parseDouble(size.replace("MB", "")) * 1024 * 1024);
        }
        if (size.contains("KB")) {
            num = (long) (Double.parseDouble(size.replace("KB", "")) * 1024);
        }
        return num;
    }

    /**
     * 将 long类型的size变成string类型的
     */
    public static String sizeLongToSizeString(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // This is the floor of log base 1024. For 1536, 1.058 floors to 1, giving "1.5KB". For
        // 1023 it is 0, giving "1,023B". The format keeps at most one decimal and groups
        // thousands.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + units[digitGroups];
    }

    /**
     * 给url添加参数 rid, rv, pt, uid, uuid, ts, sign
     *
     */
    public static String getRebuildUrlV1(String defaultUrl) {
        if (!TextUtils.isEmpty(defaultUrl)) {

            String rid = ConfigsManager.getInstance().getRoleId();
            String rv = AccelerateApplication.versionName;
            String pt = "android";
            String uuid = AccelerateApplication.IMEI;
            // The first ten digits of the current milliseconds are the epoch seconds while the
            // millisecond count has 13 digits.
            String ts = ("" + System.currentTimeMillis()).substring(0, 10);
            String uid = "0";
            LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
            // Without stored login info, uid stays "0".
            if (loginResp != null && loginResp.getUser_info() != null) {
                uid = "" + loginResp.getUser_info().getUser_id();
            }
            // The sign is the uppercase hex MD5 of these fields joined by '#' in this fixed order,
            // plus a constant suffix. The same values are appended to the query below, so order
            // and contents must change together.
            String needEncodeString = ts + "#" + rid + "#" + rv + "#" + pt + "#" + uid + "#" + uuid + "#" + "YOUR_URL_SIGN_SALT";
            String sign = stringToMD5(needEncodeString);

            // The URL is joined with '&' when it already has a query, and otherwise a query is
            // started with '?'.
            if (defaultUrl.contains("?")) {
                defaultUrl = defaultUrl + "&";
            } else {
                defaultUrl = defaultUrl + "?";
            }

            defaultUrl = defaultUrl + "rid=" + rid + "&rv=" + rv + "&pt=" + pt + "&uid=" + uid + "&uuid=" + uuid + "&ts=" + ts + "&sign=" + sign;

            return defaultUrl;
        }

        return "";
    }

    /**
     * 给url添加参数
     *
     */
    public static String getRebuildUrlV2(String defaultUrl) {
        if (TextUtils.isEmpty(defaultUrl)) {
            return "";
        }

        TunnelLog.log("拼接web地址", "原始地址 : " + defaultUrl);
        if (defaultUrl.contains("?")) {
            defaultUrl = defaultUrl + "&";
        } else {
            defaultUrl = defaultUrl + "?";
        }

        // Unlike V1, the version and channel come from ApkTool, and ts is whole seconds by
        // division.
        String rid = ConfigsManager.getInstance().getRoleId();
        String rv = ApkTool.getCurrentAppVersion();
        String uuid = AccelerateApplication.IMEI;
        String channel = ApkTool.getCurrentChannelName();
        String platform = "android";
        String ts = (System.currentTimeMillis() / 1000) + "";

        defaultUrl = defaultUrl + "rid=" + rid + "&rv=" + rv + "&uuid=" + uuid
                + "&channel=" + channel + "&platform=" + platform
                + "&ts=" + ts + "&v=2";

        // uid is added only for a non-empty id other than "0", so users without an id get no uid
        // parameter.
        String uid = ApkTool.getCurrentUserId();
        if (!TextUtils.isEmpty(uid) && !"0".equals(uid)) {
            defaultUrl = defaultUrl + "&uid=" + uid;
        }

        TunnelLog.log("拼接web地址", "初步拼接后地址 : " + defaultUrl);

        // Only the text between the first and second '?' is read back. It holds the original query
        // plus every parameter appended above, so all of them enter the signature.
        String mUrlParams = defaultUrl.split("\\?").length > 1 ? defaultUrl.split("\\?")[1] : "";
        HashMap<String, String> urlParamMap = new HashMap<String, String>();

        if (!TextUtils.isEmpty(mUrlParams)) {
            if (mUrlParams.split("&").length > 1) {
                for (int i = 0; i < mUrlParams.split("&").length; ++i) {
                    String newItem = mUrlParams.split("&")[i];
                    // A pair with an empty value, such as "uid=", splits into one piece and is
                    // skipped. A value with a further '=' keeps only the part before it, keys
                    // starting with '_' are excluded, and a repeated key keeps its last value.
                    if (newItem.split("=").length > 1) {
                        String paramKey = newItem.split("=")[0];
                        String paramVal = newItem.split("=")[1];
                        if (!paramKey.startsWith("_")) {
                            urlParamMap.put(paramKey, paramVal);
                        }
                    }
                }
            }
        }
        // The sorted string is signed with a double MD5. The sign is appended only when non-empty
        // and is not itself part of the signed text.
        String needDncodeString = getDecryptStr(urlParamMap);
        TunnelLog.log("拼接web地址", "取出的用于加密的参数串 : " + needDncodeString);

        String sign = encrypt(needDncodeString);

        TunnelLog.log("拼接web地址", "参数串(加密后) : " + sign);
        if (!TextUtils.isEmpty(sign)) {
            defaultUrl = defaultUrl + "&sign=" + sign;
        }
        TunnelLog.log("拼接web地址", "最终地址 : " + defaultUrl);
        return defaultUrl;
    }


    /**
     * 获取web接口参数风格串
     */
    private static String getDecryptStr(HashMap<String, String> urlParamMap) {
        // Each entry becomes "key=value". HashMap iteration order is arbitrary, so sortList is
        // what makes the string deterministic.
        ArrayList<String> list = new ArrayList<String>();
        if (urlParamMap != null && urlParamMap.size() > 0) {
            Iterator it = urlParamMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String val = (String) entry.getValue();
                String key = (String) entry.getKey();
                list.add(key + "=" + val);
            }
        }
        return sortList(list);
    }


    private static String sortList(ArrayList<String> list) {
        String param = "";
        if (!ListUtil.isEmpty(list)) {
            // Plain case-sensitive lexicographic order, e.g. ["ts=1", "rid=5"] becomes
            // "rid=5#ts=1". When ListUtil.isEmpty reports the list empty, the result is "".
            Collections.sort(list, new Comparator<String>() {
                public int compare(String obj1, String obj2) {
                    return obj1.compareTo(obj2);
                }
            });
            for (int i = 0; i < list.size(); i++) {
                param += list.get(i);
                if (i != list.size() - 1) {
                    param += "#";
                }
            }
        }
        return param;
    }

    private static String encrypt(String md5) {
        // MD5 of the input, then MD5 of that result with a constant suffix appended.
        return MD5Util.encode(MD5Util.encode(md5) + "YOUR_PARAM_SIGN_SALT"
        );
    }

    /**
     * 拼接H5游戏地址
     *
     * @param supplier
     * @param origin
     * @return
     */
    public static String appendH5GameUrl(int supplier, String origin, String target) {

        // Supplier 2 passes target through unchanged, supplier 1 builds a new URL and ignores
        // target, and any other value gives "".
        if (supplier == 2) {
            return target;
        } else if (supplier == 1) {
            if (TextUtils.isEmpty(origin)) {
                return "";
            }

            //亦乐玩
            String time = String.valueOf(System.currentTimeMillis());
            String uid = "";
            LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
            if (loginResp != null && loginResp.getUser_info() != null) {
                String id = "" + loginResp.getUser_info().getUser_id();
                uid = id;
            }

            // Both resource templates are filled with the same key, origin, uid and time. The
            // sign, the lowercase MD5 of the filled parameter string plus a constant suffix, goes
            // only into the second. uid is "" when no login info is stored.
            String params = AccelerateApplication.mContext.getString(R.string.yilewan_url_param, "YOUR_YILEWAN_APP_KEY", origin, uid, time);
            String sign = MD5Util.encode(params + "YOUR_YILEWAN_APP_SECRET").toLowerCase();
            target = AccelerateApplication.mContext.getString(R.string.yilewan_url, "YOUR_YILEWAN_APP_KEY", origin, uid, time, sign);
            return target;
        } else {
            return "";
        }

    }

    public static int stringToInt(String scale) {
        int result = 0;
        try {
            // Non-numeric, null or whitespace-padded input prints a stack trace and returns 0.
            result = Integer.valueOf(scale);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getFileNameFromZipEntry(ZipEntry zipEntry) {
        String name = zipEntry.getName();
        // "a/b/c.txt" gives "c.txt", and a directory entry such as "dir/" gives "".
        int index = name.lastIndexOf("/");
        if (index != -1) {
            return name.substring(index + 1);
        }
        return name;
    }

    /**
     * 过滤内存表单字符串中非法字符
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@①#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        String replacement = "";
        // Only plain spaces are removed everywhere. trim then drops other leading and trailing
        // whitespace, and the pattern deletes every character in its class.
        str = str.replace(" ", "");
        str = str.trim();
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        return matcher.replaceAll(replacement);
    }
}
