package mobi.welrano.accelerator.model.Bean;

import java.io.Serializable;

public class GoogleInstallerSurpport implements Serializable {

    public static class GooglePackageListBean implements Serializable {
    }
}
