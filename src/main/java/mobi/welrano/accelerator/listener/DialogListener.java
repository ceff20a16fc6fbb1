package mobi.welrano.accelerator.listener;

/** The two buttons of a confirm dialog. */
public interface DialogListener {
    void positive();

    void negative();
}
