/*
 * Supplies no view and ignores clicks and presenter results: getView returns null and every
 * callback body is empty.
 */
package mobi.welrano.accelerator.fragment;

import android.view.View;

import mobi.welrano.accelerator.apiplus.view.DlophinView;

public class BlankFragment extends ListenerFragment implements View.OnClickListener, DlophinView {

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPresenterResult(Object result) {

    }

    @Override
    public void onPresenterError(Object error) {

    }
}
