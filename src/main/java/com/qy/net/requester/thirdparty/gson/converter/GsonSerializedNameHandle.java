/*
 * Reads a field's Gson SerializedName annotation into a small holder of primary name and alternate
 * names. handleClassField matches annotations by simple class name rather than by type, then reads
 * value and alternate directly. If that read throws, it parses the annotation's toString text
 * instead. Failures are only logged, and the holder is returned with whatever was filled; its
 * fields stay null when nothing is found, and a null field gives an empty holder.
 */
package com.qy.net.requester.thirdparty.gson.converter;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.qy.net.requester.tools.QyNetUtilsTool;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * 处理Json字段序列化解析名称
 */
public class GsonSerializedNameHandle {
    /**
     * Inner, not static, so each instance belongs to an enclosing handler; both names stay null
     * until set.
     */
    public class GsonSerializedName{
        String serializedName = null;
        String[] alternates = null;

        public String[] getAlternates() {
            return alternates;
        }

        public String getSerializedName() {
            return serializedName;
        }

        public void setAlternates(String[] alternates) {
            this.alternates = alternates;
        }

        public void setSerializedName(String serializedName) {
            this.serializedName = serializedName;
        }
    }

    /**
     * 处理类的成员Field,解析出SerializedName的value和alternate
     */
    public GsonSerializedName handleClassField(Field field) {
        GsonSerializedName gsonSerializedName = new GsonSerializedName();
        if (field == null) {
            return gsonSerializedName;
        }
        try {
            //获取字段上的所有注解集合.
            Annotation[] annotations = field.getAnnotations();

            //对字段上的所有注解进行遍历.
            if (annotations != null && annotations.length > 0) {
                for (Annotation annotation : annotations) {
                    // Because only the simple name is compared, a same-named annotation from
                    // another package also matches; its cast then throws and sends control to the
                    // string parsing below.
                    if (null != annotation && annotation.annotationType().getSimpleName().equals(SerializedName.class.getSimpleName())) {
                        try {
                            //把注解转为SerializedName注解对象.
                            SerializedName serializedNameAnn = (SerializedName) annotation;
                            gsonSerializedName.setSerializedName(serializedNameAnn.value());
                            gsonSerializedName.setAlternates(serializedNameAnn.alternate());
                        } catch (Exception e) {
                           /**Fall back to parsing value and alternate from the annotation's string form */
                            QyNetUtilsTool.getInstance().logPrintln("handleClassField convert SerializedName Exception:" + e.getMessage(), Boolean.TRUE);
                            String annotationStr = annotation.toString();
                            // Keeps the text after the annotation name, e.g.
                            // "@...SerializedName(alternate=[uid, userId], value=id)" becomes
                            // "(alternate=[uid, userId], value=id)", and the next line strips the
                            // parentheses.
                            String tmp = annotationStr.substring(annotationStr.indexOf(SerializedName.class.getSimpleName()) + SerializedName.class.getSimpleName().length());
                            tmp = tmp.replaceAll("\\(", "").replaceAll("\\)", "");
                            // Splitting on "]," separates the array part, giving "alternate=[uid,
                            // userId" and " value=id" in the example.
                            String[] tmps = tmp.split("],");
                            if (null != tmps && tmps.length > 0) {
                                for (int t = 0; t < tmps.length; t++) {
                                    String tS = tmps[t];
                                    // Skips empty pieces left by the split.
                                    if (TextUtils.isEmpty(tS)) {
                                        continue;
                                    }
                                    //去除字符串前后多余空格
                                    tS = tS.trim();
                                    if (tS.contains("value=")) {
                                        gsonSerializedName.setSerializedName(tS.replaceAll("value=", ""));
                                    }

                                    if (tS.contains("alternate=")) {
                                        tS = tS.replaceAll("\\[", "").replaceAll("\\]", "");
                                        tS = tS.replaceAll("alternate=", "");
                                        // With the brackets and prefix removed, "uid, userId"
                                        // splits on commas; an empty list gives an empty array
                                        // rather than null.
                                        gsonSerializedName.setAlternates(!TextUtils.isEmpty(tS) ? tS.split(",") : new String[]{});
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Catches failures such as reading the annotations; the partly filled holder is still
            // returned.
            QyNetUtilsTool.getInstance().logPrintln("handleClassField Exception:" + e.getMessage(), Boolean.TRUE);
        }
        QyNetUtilsTool.getInstance().logPrintln("handleClassField Result===>serializedName:" + gsonSerializedName.serializedName + "===>alternates:" + gsonSerializedName.alternates, Boolean.TRUE);

        return gsonSerializedName;
    }
}
