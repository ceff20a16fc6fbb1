package mobi.welrano.accelerator.util;

import android.icu.text.Transliterator;

import java.util.Locale;

/** Pinyin of Chinese text (ICU's Han-Latin transliteration), for sorting and search by letters. */
public class HuayuPinyinHelper {
    private static Transliterator transliterator;

    private static synchronized String latin(String text) {
        try {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return transliterator.transliterate(text);
        } catch (Throwable e) {
            return text;
        }
    }

    /** The whole pinyin without spaces, lower case: 王者荣耀 -> wangzherongyao. */
    public static String getPinyinString(String text) {
        if (text == null) {
            return "";
        }
        return latin(text).replace(" ", "").toLowerCase(Locale.US);
    }

    /** The first letter of each syllable or word, lower case: 王者荣耀 -> wzry. */
    public static String getFirstLettersLo(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String part = latin(String.valueOf(text.charAt(i))).trim();
            if (!part.isEmpty() && Character.isLetterOrDigit(part.charAt(0))) {
                sb.append(Character.toLowerCase(part.charAt(0)));
            }
        }
        return sb.toString();
    }
}
