/*
 * Splits a list into consecutive chunks of a given size, each chunk a new list.
 */
package mobi.welrano.accelerator.util;

import java.util.ArrayList;
import java.util.List;

public class DataUtil {
    /**
     * 根据指定大小，分割集合
     * @param sNum 每个list的size
     */
    public static <T>List<List<T>> cutList(List<T> sources, int sNum){
        // Example: seven items with sNum 3 give [0,1,2], [3,4,5], [6]. A list no longer than sNum,
        // even an empty one, becomes a single chunk; sNum 0 with a non-empty list throws
        // ArithmeticException from the modulo.
        ArrayList<List<T>> targets = new ArrayList<>();
        List<T> seg = new ArrayList<>(); //临时list，每满sNum个就复制一份加入结果
        if (sources.size() > sNum){
            for (int index = 0; index<sources.size(); index++){
                if (index % sNum == 0){ //插入到序列中条件,例如sNum为3时：0,3,6,9
                    if (seg.size() != 0){
                        addData(targets,seg);
                    }
                    seg.clear(); //清除
                }
                seg.add(sources.get(index));
                if (index == (sources.size()-1)){
                    addData(targets,seg);
                }
            }
        }else {
            addData(targets,sources);
        }
        return targets;
    }

    private static <T> void addData(List<List<T>> container,List<T> item){
        // Copies the items so that later seg.clear() calls do not empty chunks already added.
        List<T> elem = new ArrayList<>();
        elem.addAll(item);
        container.add(elem);
    }
}
