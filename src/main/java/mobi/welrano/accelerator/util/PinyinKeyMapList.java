package mobi.welrano.accelerator.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Items grouped by the first pinyin letter of a field (getField): the groups ("A".."Z", then "#"
 * for everything else) in order, each with its items sorted by full pinyin.
 */
public abstract class PinyinKeyMapList<T> {
    private final List<String> types = new ArrayList<>();
    private final Map<String, List<T>> map = new LinkedHashMap<>();

    public PinyinKeyMapList(List<T> items) {
        Map<String, List<T>> unsorted = new java.util.TreeMap<>();
        for (T item : items) {
            String pinyin = HuayuPinyinHelper.getPinyinString(getField(item));
            String key = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase(Locale.US);
            if (key.charAt(0) < 'A' || key.charAt(0) > 'Z') {
                key = "#";
            }
            List<T> group = unsorted.get(key);
            if (group == null) {
                group = new ArrayList<>();
                unsorted.put(key, group);
            }
            group.add(item);
        }
        List<T> others = unsorted.remove("#");
        for (Map.Entry<String, List<T>> e : unsorted.entrySet()) {
            put(e.getKey(), e.getValue());
        }
        if (others != null) {
            put("#", others);
        }
    }

    private void put(String key, List<T> group) {
        Collections.sort(group, (a, b) -> HuayuPinyinHelper.getPinyinString(getField(a))
                .compareTo(HuayuPinyinHelper.getPinyinString(getField(b))));
        types.add(key);
        map.put(key, group);
    }

    public abstract String getField(T object);

    public List<String> getTypes() {
        return types;
    }

    public List<T> getGroup(int index) {
        return map.get(types.get(index));
    }
}
