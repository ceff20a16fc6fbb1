package mobi.welrano.accelerator.model;

import java.io.Serializable;

public class PayResult implements Serializable {
}
