/*
 * Holds a Context and, when a picture is clicked, writes one fixed log entry through LogUtil.
 */
package mobi.welrano.accelerator.adapter.listener;

import android.content.Context;

import mobi.welrano.accelerator.util.LogUtil;

public class GameDetailPicListener {
    private Context context;

    public GameDetailPicListener(Context context) {
        this.context = context;

    }

    public void picOnClick() {
        LogUtil.e("asdfasdf", "asdfasdfsdfsadf");
    }

}
