package app.hook;

/** Takes the lines LogcatReader reads, one at a time. */
public interface LineConsumer {
    void onLine(String line);
}
