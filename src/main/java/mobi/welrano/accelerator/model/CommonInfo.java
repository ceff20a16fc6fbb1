package mobi.welrano.accelerator.model;

import java.io.Serializable;

public class CommonInfo implements Serializable {
    public String all_game_charge;
    public String all_game_charge_download;
    public String area_rate;
    public String loss_rate;
    public String ping_calc_method;
    public String prior_area_rate;
}
