/*
 * Abstract base fragment with helpers for launching activities with optional transitions, sending
 * a broadcast by action, and choosing a RecyclerView layout manager from a type code. onAttach
 * requires the host activity to implement FragmentListenter and stores it, and onDetach clears it.
 * Subclasses can therefore use fragmentListenter only between those two callbacks.
 */
package mobi.welrano.accelerator.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListenerFragment extends Fragment {
	/**
	 * These type codes are read by getLayoutManager.
	 */
	public static final int TYPE_VERTICAL = 0;
	public static final int TYPE_HORIZONTAL = 1;
	public static final int TYPE_GRID = 2;
	public static final int TYPE_MUTIL_GRID = 3;

	private static final String NAVIGATIONBAR_IS_MIN = "navigationbar_is_min";
	private static final int GRID_SPAN_COUNT = 2;
	private static final int GRID_SPAN_MUTIL_COUNT = 3;
	protected FragmentListenter fragmentListenter;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	protected void jump(Activity activity, Class targetClass, int animation_in, int animation_out) {
		Intent intent = new Intent(activity, targetClass);
		startActivity(intent);
		// The transition is applied only when both animation ids are non-zero. It is called right
		// after startActivity so that it affects this launch.
		if (animation_in != 0 && animation_out != 0) {
			if (getActivity() == null) {
				return;
			} else {
				getActivity().overridePendingTransition(animation_in, animation_out);
			}
		}
	}

	protected void jumpWithArgs(Activity activity, Class targetClass, Bundle bundle,
								int animation_in, int animation_out) {
		Intent intent = new Intent(activity, targetClass);
		// The bundle's extras are merged into the intent before it is started.
		intent.putExtras(bundle);
		startActivity(intent);
		if (animation_in != 0 && animation_out != 0) {
			if (getActivity() == null) {
				return;
			} else {
				getActivity().overridePendingTransition(animation_in, animation_out);
			}
		}
	}

	/**
	 * The intent has only an action set, so it reaches any receiver registered for that action.
	 */
	protected void send(Activity activity, String action) {
		Intent intent = new Intent(action);
		activity.sendBroadcast(intent);
	}

	/**
	 * TYPE_GRID gives two columns and TYPE_MUTIL_GRID gives three. TYPE_HORIZONTAL and
	 * TYPE_VERTICAL give linear managers, and any other code falls through to the default vertical
	 * linear manager.
	 */
	public RecyclerView.LayoutManager getLayoutManager(int rcView_type, Activity activity) {
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		if (rcView_type == TYPE_GRID) {
			return new GridLayoutManager(activity, GRID_SPAN_COUNT);
		}
		if (rcView_type == TYPE_HORIZONTAL) {
			layoutManager.setOrientation(RecyclerView.HORIZONTAL);
		} else if (rcView_type == TYPE_VERTICAL) {
			layoutManager.setOrientation(RecyclerView.VERTICAL);
			layoutManager.setReverseLayout(false);
		}
		if (rcView_type == TYPE_MUTIL_GRID) {
			return new GridLayoutManager(activity, GRID_SPAN_MUTIL_COUNT);
		}
		return layoutManager;
	}

	@Override
	public void onAttach(@NonNull Activity activity) {
		super.onAttach(activity);

		// An activity that does not implement the interface causes a failure at attach time, not
		// later at the first callback.
		if (!(activity instanceof FragmentListenter)) {
			throw new IllegalArgumentException("activity must implements FragmentInteraction");
		}
		fragmentListenter = (FragmentListenter) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the field means code running after detach sees null instead of the old
		// activity.
		fragmentListenter = null;
	}

	/**
	 * Fragment通信回调
	 * @param <T> 数据对象
	 */
	public interface FragmentListenter<T> {
		/**
		 * The payload type is chosen by the implementing activity.
		 */
		void fragmentCallBack(T responseBean);
	}

}
