/*
 * Holds an ad identifier and a numeric type, and joins them into one report key when the id is
 * read back.
 */
package mobi.welrano.accelerator.model.Bean;

public class AdReportBean {
    private String ad_id;
    private int type;

    public AdReportBean(String ad_id, int type) {
        this.ad_id = ad_id;
        this.type = type;
    }

    /**
     * Returns a composite key rather than the stored id: an ad_id of "a1" with type 3 gives
     * "a1_3", and a null ad_id gives "null_3" through string concatenation.
     */
    public String getAd_id() {
        return ad_id+"_"+type;
    }

    /**
     * Stores only the raw id; the type suffix is added again on each read, so setting "a1_3" would
     * read back as "a1_3_3".
     */
    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
