package mobi.welrano.accelerator.model.Bean;

import java.io.Serializable;

public class AdReportEntity implements Serializable {
}
