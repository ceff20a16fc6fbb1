/*
 * Callback through which a presenter hands a success or error value, both typed R, back to a view.
 */
package mobi.welrano.accelerator.apiplus.view;

public interface DlophinView<R extends Object> {

    void onPresenterResult(R result);

    void onPresenterError(R result);


}
