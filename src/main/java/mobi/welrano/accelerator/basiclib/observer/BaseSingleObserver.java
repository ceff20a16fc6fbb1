/*
 * Partial RxJava SingleObserver that adds each subscription's Disposable to a CompositeDisposable
 * owned by this instance; subclasses still supply onSuccess and onError.
 */
package mobi.welrano.accelerator.basiclib.observer;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseSingleObserver<T> implements SingleObserver<T> {

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void onSubscribe(Disposable d) {
        mCompositeDisposable.add(d);
    }
}
