/*
 * Bundles the resource sub-objects Gson reads from a game's game_res object: a type diagram, an
 * icon, a big logo and a download list. GameBean holds it as gameRes. Accessors pass references
 * straight through with no defaults, so any part whose key is missing stays null.
 */
package mobi.welrano.accelerator.model.core.gameEntity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class  GameResBean implements Serializable {


    @SerializedName("game_type_id_diagram")
    private GameTypeIdDiagramBean gameTypeIdDiagram;
    @SerializedName("icon")
    private IconBean icon;
    @SerializedName("icon_big_logo")
    private IconBigLogoBean iconBigLogo;
    /**
     * Null rather than empty when download_list is absent. Otherwise it holds one DownloadBean per
     * array entry, in JSON order.
     */
    @SerializedName("download_list")
    private List<DownloadBean> downloadList;

    public GameTypeIdDiagramBean getGameTypeIdDiagram() {
        return gameTypeIdDiagram;
    }

    public void setGameTypeIdDiagram(GameTypeIdDiagramBean gameTypeIdDiagram) {
        this.gameTypeIdDiagram = gameTypeIdDiagram;
    }

    public IconBean getIcon() {
        return icon;
    }

    public void setIcon(IconBean icon) {
        this.icon = icon;
    }

    public IconBigLogoBean getIconBigLogo() {
        return iconBigLogo;
    }

    public void setIconBigLogo(IconBigLogoBean iconBigLogo) {
        this.iconBigLogo = iconBigLogo;
    }

    public List<DownloadBean> getDownloadList() {
        return downloadList;
    }

    public void setDownloadList(List<DownloadBean> downloadList) {
        this.downloadList = downloadList;
    }


}
