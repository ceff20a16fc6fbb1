package mobi.welrano.accelerator.model;

import java.io.Serializable;

public class CommonInfo implements Serializable {
    public int all_game_charge;
    public int all_game_charge_download;
    public int area_rate;
    public int loss_rate;
    public int ping_calc_method;
    public int prior_area_rate;
}
