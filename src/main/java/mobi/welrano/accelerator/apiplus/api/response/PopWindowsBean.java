package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class PopWindowsBean implements Serializable {
    private String pop_content;
    private String close_jump;
    private int pop_type;

    public String getClose_jump() {
        return close_jump;
    }

    public String getPop_content() {
        return pop_content;
    }

    public int getPop_type() {
        return pop_type;
    }

    public void setPop_content(String pop_content) {
        this.pop_content = pop_content;
    }
}
