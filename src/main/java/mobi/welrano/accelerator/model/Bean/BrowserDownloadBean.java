package mobi.welrano.accelerator.model.Bean;

import java.io.Serializable;

public class BrowserDownloadBean implements Serializable {
}
