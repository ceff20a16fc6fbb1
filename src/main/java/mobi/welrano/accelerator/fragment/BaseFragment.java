/*
 * Base class for the app's fragments. Subclasses supply their root view through getView, their
 * setup through initEvent and their presenters through getPresenters. They inherit helpers for
 * starting activities, sending broadcasts, choosing a RecyclerView layout manager and showing a
 * loading dialog. onAttach requires the host activity to implement FragmentListenter and keeps it
 * for callbacks. onCreate calls initEvent and then builds the loading dialog; showDialog and
 * dismissDialog do nothing while the dialog is still null.
 */
package mobi.welrano.accelerator.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.welrano.accelerator.apiplus.presenter.BasePresenter;
import mobi.welrano.accelerator.view.LoadingDialog;

public abstract class BaseFragment<P extends BasePresenter> extends Fragment {
    /**
     * Status codes for a subclass's page state; this class does not read them itself.
     */
    public static final int VIEW_COMPLETE = 1;      // 加载完成
    public static final int VIEW_WIFIFAILUER = 2;   // 网络异常
    public static final int VIEW_LOADFAILURE = 3;   // 数据加载异常
    public static final int VIEW_LOADING = 4;       // 正在加载
    public static final int VIEW_NO_DATA = 5;       // 暂无数据
    public static final int TYPE_VERTICAL = 0;
    public static final int TYPE_HORIZONTAL = 1;
    public static final int TYPE_GRID = 2;
    public static final int TYPE_MUTIL_GRID = 3;
    private static final int GRID_SPAN_COUNT = 2;
    private static final int GRID_SPAN_MUTIL_COUNT = 3; // grid spanCount
    private LoadingDialog dialog;
    public List<P> mAllPresenters = new ArrayList<>();
    private static final String NAVIGATIONBAR_IS_MIN = "navigationbar_is_min";
    protected FragmentListenter fragmentListenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Returns whatever the subclass's getView override returns, so the fragment's view comes
        // from that method rather than from the inflater.
        return getView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getView();
        initEvent(savedInstanceState);
        initDialog("加载中……");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    protected abstract P[] getPresenters();

    public abstract View getView();

    protected abstract void initEvent(Bundle savedInstanceState);

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        for (P presenter : mAllPresenters) {
        }
    }

    protected void jump(Activity activity, Class cls, int enterAnim, int exitAnim) {
        startActivity(new Intent(activity, cls));
        // The transition is overridden only when both animation ids are non-zero; passing 0 for
        // either keeps the default animation.
        if (enterAnim != 0 && exitAnim != 0) {
            if (getActivity() != null)
                getActivity().overridePendingTransition(enterAnim, exitAnim);
        }
    }

    protected void jumpWithArgs(Activity activity, Class cls, Bundle bundle, int enterAnim, int exitAnim) {
        startActivity(new Intent(activity, cls).putExtras(bundle));
        if (enterAnim != 0 && exitAnim != 0) {
            if (getActivity() != null)
                getActivity().overridePendingTransition(enterAnim, exitAnim);
        }

    }

    protected void send(Activity activity, String action) {
        activity.sendBroadcast(new Intent(action));
    }


    /**
     * Type 2 gives a 2-column grid and type 3 a 3-column grid, type 1 a horizontal list and type 0
     * a vertical one; any other value returns the LinearLayoutManager with its default vertical
     * orientation. The linear manager is created even when a grid is returned.
     */
    public RecyclerView.LayoutManager getLayoutManager(int type, Activity activity) {
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        if (type == TYPE_GRID) {
            return new GridLayoutManager(activity, GRID_SPAN_COUNT);
        } else if (type == TYPE_HORIZONTAL) {
            manager.setOrientation(RecyclerView.HORIZONTAL);
        } else if (type == TYPE_VERTICAL) {
            manager.setOrientation(RecyclerView.VERTICAL);
            manager.setReverseLayout(false);
        }
        if (type == TYPE_MUTIL_GRID) {
            return new GridLayoutManager(activity, GRID_SPAN_MUTIL_COUNT);
        }
        return manager;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FragmentListenter) {
            fragmentListenter = (FragmentListenter) activity;
        } else {
            // Attaching to a host that does not implement FragmentListenter throws, so every host
            // activity must implement it.
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
    }

    protected LoadingDialog initDialog(String content) {
        // The builder makes the dialog non-cancelable, and the next two lines then make it
        // cancelable by back press and outside touch; the later calls are the ones that hold.
        dialog = new LoadingDialog.Builder(getActivity()).setMessage(content).setCancelable(false).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Callback the host activity implements; onAttach casts the host to the raw type, so the type
     * argument is not checked.
     */
    public interface FragmentListenter<T> {
        void fragmentCallBack(T bean);
    }

    protected void showDialog() {
        if (dialog != null)
            dialog.show();
    }


    protected void dismissDialog() {
        // Dismisses only a dialog that is showing, so calling this twice, or before showDialog,
        // has no effect.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
