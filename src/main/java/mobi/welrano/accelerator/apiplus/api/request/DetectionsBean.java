/*
 * Plain holder for one network detection sample: loss, delay, a network_switched value, a
 * timestamp, node and network names, and the game ids the sample applies to. It only stores
 * values.
 */
package mobi.welrano.accelerator.apiplus.api.request;

import java.util.List;

import mobi.welrano.accelerator.base.BaseBean;

public class DetectionsBean extends BaseBean {

    private int loss;
    private int delay;
    private int network_switched;
    /**
     * timestamp is a long while the other numeric fields are int; no unit or range is enforced
     * here.
     */
    private long timestamp;
    private String node_name;
    private String network;
    /**
     * game_id is a list, so one sample can cover several games; it is null until set, and the
     * getter returns the stored list itself.
     */
    private List<Integer> game_id;

    public int getLoss() {
        return loss;
    }

    public void setLoss(int loss) {
        this.loss = loss;
    }

    public List<Integer> getGame_id() {
        return game_id;
    }

    public void setGame_id(List<Integer> game_id) {
        this.game_id = game_id;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getNetwork_switched() {
        return network_switched;
    }

    public void setNetwork_switched(int network_switched) {
        this.network_switched = network_switched;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getNode_name() {
        return node_name;
    }

    public void setNode_name(String node_name) {
        this.node_name = node_name;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

}
