package mobi.welrano.accelerator.model.Bean;

import java.io.Serializable;

public class LOLSubjectBean implements Serializable {
}
