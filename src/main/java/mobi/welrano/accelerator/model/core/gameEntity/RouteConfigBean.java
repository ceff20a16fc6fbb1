package mobi.welrano.accelerator.model.core.gameEntity;

import java.io.Serializable;

public class RouteConfigBean implements Serializable {
}
