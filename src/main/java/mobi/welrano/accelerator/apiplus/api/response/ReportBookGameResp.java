/*
 * Holds a reply made of a result string, two counts named real_num and virtual_num, and a message.
 * Without annotations, keys must equal the field names, and an absent count reads as 0, which
 * cannot be told apart from a real zero.
 */
package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class ReportBookGameResp implements Serializable {

    private String result;
    private int real_num;
    private int virtual_num;
    private String msg;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getReal_num() {
        return real_num;
    }

    public void setReal_num(int real_num) {
        this.real_num = real_num;
    }

    public int getVirtual_num() {
        return virtual_num;
    }

    public void setVirtual_num(int virtual_num) {
        this.virtual_num = virtual_num;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
