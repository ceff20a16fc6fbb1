package mobi.welrano.accelerator.model.core.gameEntity;

import java.io.Serializable;

public class LimitSpeedBean implements Serializable {
}
