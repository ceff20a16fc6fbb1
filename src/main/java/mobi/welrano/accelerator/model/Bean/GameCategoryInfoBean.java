package mobi.welrano.accelerator.model.Bean;

import java.io.Serializable;

public class GameCategoryInfoBean implements Serializable {
}
