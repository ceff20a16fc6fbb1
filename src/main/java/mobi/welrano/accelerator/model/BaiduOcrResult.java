package mobi.welrano.accelerator.model;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The outer from, to, content, sumSrc, sumDst and pasteImg fields are only read by toString; the
 * getters return the OcrData copies.
 */
public class BaiduOcrResult {
    int error_code;
    String error_msg = "";
    OcrData data;


    /**
     * Getter for property 'error_msg'.
     *
     * @return Value for property 'error_msg'.
     */
    public String getError_Msg() {
        return error_msg;
    }

    /**
     * Getter for property 'error_code'.
     *
     * @return Value for property 'error_code'.
     */
    public int getError_code() {
        return error_code;
    }

    /**
     * Getter for property 'data'.
     *
     * @return Value for property 'data'.
     */
    public OcrData getData() {
        return data;
    }

    /**
     * Setter for property 'data'.
     *
     * @param aData Value to set for property 'data'.
     */
    public void setData(OcrData aData) {
        data = aData;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prints both the outer copies and data, so the same values can appear twice.
        return "BaiduOcrResult{"
                + "error_code=" + error_code
                + ", error_msg='" + error_msg + '\''
                + ", data=" + data
                + ", from='" + from + '\''
                + ", to='" + to + '\''
                + ", content=" + content
                + ", sumSrc='" + sumSrc + '\''
                + ", sumDst='" + sumDst + '\''
                + ", pasteImg='" + pasteImg + '\'' + '}';
    }

    public static class OcrData {
        String from;
        String to;
        ArrayList<OcrContent> content;
        String sumSrc;
        String sumDst;
        String pasteImg;

        /**
         * Getter for property 'contents'.
         *
         * @return Value for property 'contents'.
         */
        public ArrayList<OcrContent> getContents() {
            // Returns the held list itself, not a copy, and may be null.
            return content;
        }

        /**
         * Getter for property 'erasedImg'.
         *
         * @return Value for property 'erasedImg'.
         */
        public String getErasedImg() {
            // Exposes pasteImg under the erasedImg name.
            return pasteImg;
        }

        /**
         * Getter for property 'from'.
         *
         * @return Value for property 'from'.
         */
        public String getFrom() {
            return from;
        }

        /**
         * Getter for property 'sumDst'.
         *
         * @return Value for property 'sumDst'.
         */
        public String getSumDst() {
            return sumDst;
        }

        /**
         * Getter for property 'sumSrc'.
         *
         * @return Value for property 'sumSrc'.
         */
        public String getSumSrc() {
            return sumSrc;
        }

        /**
         * Getter for property 'to'.
         *
         * @return Value for property 'to'.
         */
        public String getTo() {
            return to;
        }

        /**
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            return "OcrData{"
                    + "from='" + from + '\''
                    + ", to='" + to + '\''
                    + ", content=" + content
                    + ", sumSrc='" + sumSrc + '\''
                    + ", sumDst='" + sumDst + '\''
                    + ", pasteImg='" + pasteImg + '\'' + '}';
        }
    }

    public static class OcrContent {
        String src;  // 源字符串
        String dst; // 翻译后的字符串
        Point[] points; // src 的包围四边形的四点坐标
        String rect; // src 最小包围矩形区域, x y width height
        String pasteImg; // 擦除原文后的图片
        int lineCount; // src 所占行数

        /**
         * Getter for property 'dst'.
         *
         * @return Value for property 'dst'.
         */
        public String getDst() {
            return dst;
        }

        /**
         * Getter for property 'lineCount'.
         *
         * @return Value for property 'lineCount'.
         */
        public int getLineCount() {
            return lineCount;
        }

        /**
         * Getter for property 'MRect'.
         *
         * @return Value for property 'MRect'.
         */
        public Rect getMRect() {
            // Parses rect "x y width height" into a Rect with right = x + width and bottom = y +
            // height. For example, "10 20 30 40" gives left 10, top 20, right 40, bottom 60.
            // Returns null when rect is null or empty. It also returns null when splitting on
            // single spaces does not give exactly four parts, so a double space also yields null.
            // A non-integer part throws NumberFormatException. Each call builds a new Rect.
            if (TextUtils.isEmpty(rect)) {
                return null;
            }
            String[] splits = rect.split(" ");

            Rect r = new Rect();

            if (splits.length == 4) {
                r.left = Integer.parseInt(splits[0], 10);
                r.top = Integer.parseInt(splits[1], 10);
                r.right = Integer.parseInt(splits[0], 10) + Integer.parseInt(splits[2], 10);
                r.bottom = Integer.parseInt(splits[1], 10) + Integer.parseInt(splits[3], 10);
                return r;
            }
            return null;
        }

        /**
         * Getter for property 'pasteImg'.
         *
         * @return Value for property 'pasteImg'.
         */
        public String getPasteImg() {
            return pasteImg;
        }

        /**
         * Getter for property 'points'.
         *
         * @return Value for property 'points'.
         */
        public Point[] getPoints() {
            return points;
        }

        /**
         * Getter for property 'rect'.
         *
         * @return Value for property 'rect'.
         */
        public String getRect() {
            return rect;
        }

        /**
         * Getter for property 'src'.
         *
         * @return Value for property 'src'.
         */
        public String getSrc() {
            return src;
        }

        /**
         * Setter for property 'pasteImg'.
         *
         * @param aPasteImg Value to set for property 'pasteImg'.
         */
        public void setPasteImg(String aPasteImg) {
            // Only the image can be replaced; the other fields have no setters.
            pasteImg = aPasteImg;
        }

        /**
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            return "OcrContent{"
                    + "src='" + src + '\''
                    + ", dst='" + dst + '\''
                    + ", rect=" + rect
                    + ", lineCount=" + lineCount
                    + ", points=" + Arrays.toString(points)
                    + ", pasteImg='" + pasteImg + '\'' + '}';
        }
    }

    /**
     * These are separate from the OcrData fields of the same names; only toString reads them.
     */
    String from;
    String to;
    List content;
    String sumSrc;
    String sumDst;
    String pasteImg;
}
