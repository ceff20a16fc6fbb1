// Stand-in for the ADSuyi error (not served): the code and message the stand-in ads fail with.
package cn.admobiletop.adsuyi.ad.error;

public class ADSuyiError {
    /** The one error the stand-in reports: no ad is available. */
    public static final int CODE_NO_AD = -1;

    private final int code;
    private final String error;

    public ADSuyiError(int code, String error) {
        this.code = code;
        this.error = error;
    }

    public int getCode() { return code; }

    public String getError() { return error; }

    @Override
    public String toString() {
        return "ADSuyiError{code=" + code + ", error='" + error + "'}";
    }
}
