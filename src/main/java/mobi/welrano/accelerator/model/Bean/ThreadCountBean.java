package mobi.welrano.accelerator.model.Bean;

import java.io.Serializable;

public class ThreadCountBean implements Serializable {
    private String game_name;
    private int thread_count;

    public String getGame_name() {
        return game_name;
    }

    public int getThread_count() {
        return thread_count;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setThread_count(int thread_count) {
        this.thread_count = thread_count;
    }
}
