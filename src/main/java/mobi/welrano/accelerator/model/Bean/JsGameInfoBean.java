package mobi.welrano.accelerator.model.Bean;

import java.io.Serializable;

public class JsGameInfoBean implements Serializable {

    public static class AreaBean implements Serializable {
    }
}
