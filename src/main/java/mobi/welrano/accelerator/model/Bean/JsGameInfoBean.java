package mobi.welrano.accelerator.model.Bean;

import java.util.ArrayList;

import java.util.List;

import java.io.Serializable;

public class JsGameInfoBean implements Serializable {

    public static class AreaBean implements Serializable {
        private int game_id;
        private String name;
        private int status;

        public void setGame_id(int game_id) {
            this.game_id = game_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    private String name;
    private int select_game_id;
    private int status;
    private int progress;
    private int is_order;
    private ArrayList<JsGameInfoBean.AreaBean> area_list;

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect_game_id(int select_game_id) {
        this.select_game_id = select_game_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setIs_order(int is_order) {
        this.is_order = is_order;
    }

    public void setArea_list(ArrayList<JsGameInfoBean.AreaBean> area_list) {
        this.area_list = area_list;
    }
}
