/*
 * Holds settings for a guide screen: a course URL, a title and body text, two package-name
 * strings, a game id and the game's package, all reached through plain accessors.
 */
package mobi.welrano.accelerator.model.Bean;

import mobi.welrano.accelerator.base.BaseBean;

public class GoogleGuideConfigBean extends BaseBean {
    private String game_course_url;
    private String kkhelper_package;
    private String title;
    private String context;
    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getKkhelper_package() {
        return kkhelper_package;
    }

    public void setKkhelper_package(String kkhelper_package) {
        this.kkhelper_package = kkhelper_package;
    }

    public String getGame_course_url() {
        return game_course_url;
    }

    public void setGame_course_url(String game_course_url) {
        this.game_course_url = game_course_url;
    }

    /**
     * game_id is an int here, unlike the string ids used by other beans in this package.
     */
    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getGame_package() {
        return game_package;
    }

    public void setGame_package(String game_package) {
        this.game_package = game_package;
    }

    public String getGoogle_package() {
        return google_package;
    }

    public void setGoogle_package(String google_package) {
        this.google_package = google_package;
    }

    /**
     * These fields are declared below the accessors that use them; in Java, a field's position
     * inside the class does not limit which methods can see it.
     */
    private int game_id;
    private String game_package;
    private String google_package;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
