package mobi.welrano.accelerator.model.event;

/** An EventBus event carrying one item and what kind of event it is. */
public class ListenerEvent<T> {
    private final T item;
    private final int type;

    public ListenerEvent(T item, int type) {
        this.item = item;
        this.type = type;
    }

    public T getItem() {
        return item;
    }

    public int getType() {
        return type;
    }
}
