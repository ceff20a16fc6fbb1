package mobi.welrano.accelerator.model.Bean;

import java.io.Serializable;

public class ThreadCountBean implements Serializable {
}
