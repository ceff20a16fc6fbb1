/*
 * Read-only reply holding translate_num and expn_type. With no setters, both are filled only by
 * deserialization and default to 0.
 */
package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class TranslateReportCheckResp implements Serializable {

    private int translate_num;
    private int expn_type;
    public int get_translate_num()
    {
       return this.translate_num;
    }

    public int get_expn_type()
    {
        return this.expn_type;
    }

}
