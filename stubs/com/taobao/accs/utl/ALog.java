// Stand-in for the ACCS (Umeng push transport) log switch (not served).
package com.taobao.accs.utl;

public class ALog {
    public static boolean isPrintLog = false;
}
