/*
 * Shows a bottom-anchored, full-width dialog where the user types a game name to submit, or jumps
 * to AddGameActivity to pick a local game. Submitting checks the text and the network, shows a
 * loading dialog on the host AppBaseActivity and sends a game_handin request through
 * SpeedPresenter. If the presenter's Retrofit is not ready, a new presenter is built and the send
 * is retried one second later through a handler. The outcome arrives through onPresenterResult or
 * onPresenterError, which clear the onsend flag and close the loading dialog; a successful
 * submission also dismisses this dialog. The host must be an AppBaseActivity, because both the
 * submit path and the result path cast to it.
 */
package mobi.welrano.accelerator.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.activity.AddGameActivity;
import mobi.welrano.accelerator.activity.AppBaseActivity;
import mobi.welrano.accelerator.apiplus.api.request.GameHandinReq;
import mobi.welrano.accelerator.apiplus.api.response.Response;
import mobi.welrano.accelerator.apiplus.presenter.SpeedPresenter;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.UIUtility;

public class AddGameDialogFragment extends DialogFragment implements DlophinView {

    /**
     * Static, so the request built most recently by any instance is the one that startReportGame
     * sends, including on a delayed retry.
     */
    private static GameHandinReq gameHandinReq;
    private static final int MESSAGE_REPORT_GAME = 1002;
    private AddGameDialogFragmentHandler addGameDialogFragmentHandler;
    private EditText addgame_et;
    private SpeedPresenter speedPresenter;
    /**
     * Set while a submission is in flight so repeated taps do not start a second request; cleared
     * by either presenter callback.
     */
    private boolean onsend = false;
    /**
     * Optional name prefilled into the input; it must be set before onCreateDialog runs to take
     * effect.
     */
    private String commitGame;

    public AddGameDialogFragment() {
        // Created in the constructor so reportGame can use it before any lifecycle callback;
        // startReportGame may replace it.
        speedPresenter = new SpeedPresenter<>(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.addGameDialog_Fullscreen);
        AlertDialog dialog = builder.create();
        View dView = View.inflate(AccelerateApplication.mContext, R.layout.dialogfragment_add_game, null);
        dialog.setView(dView);
        setCancelable(true);
        dialog.show();
        dialog.getWindow().getDecorView().setBackground(null);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Display d = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            // The width is the full display width; because p.flags is assigned rather than
            // combined, FLAG_DIM_BEHIND replaces every other window flag.
            p.width = d.getWidth();
            p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
            p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialog.getWindow().setAttributes(p);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        setDialogListener(dView);
        return dialog;
    }

    public void setCommitGame(String commitGame) {
        this.commitGame = commitGame;
    }

    private void setDialogListener(View dView) {
        Button local_btn = dView.findViewById(R.id.submitlocal_btn);
        Button report_btn = dView.findViewById(R.id.submit_btn);
        addgame_et = dView.findViewById(R.id.addgame_et);
        showSoftInputFromWindow(addgame_et);
        // Moves the cursor to the end of the prefilled name so typing continues after it.
        if (!TextUtils.isEmpty(commitGame)) {
            addgame_et.setText(commitGame);
            Editable editable = addgame_et.getText();
            addgame_et.setSelection(editable.length());
        }
        local_btn.setOnClickListener(v -> {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
            // Closes this dialog first, logs the local-games choice, then opens AddGameActivity;
            // requireActivity throws if the fragment is no longer attached.
            WebCommunicator.reportEvent("increase_games", "local_games", null);
            requireActivity().startActivity(new Intent(getActivity(), AddGameActivity.class));
        });
        // The text is trimmed before submitting, so a name made only of spaces counts as empty.
        report_btn.setOnClickListener(v -> reportGame(addgame_et.getText().toString().trim()));
    }

    private void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    /**
     * Holds the fragment weakly so a pending retry message does not keep a destroyed fragment
     * alive; if the fragment has been collected, the message is dropped.
     */
    private static class AddGameDialogFragmentHandler extends Handler {
        private WeakReference<AddGameDialogFragment> mFragmnet;

        private AddGameDialogFragmentHandler(AddGameDialogFragment fragmnet) {
            mFragmnet = new WeakReference<>(fragmnet);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (mFragmnet.get() == null) {
                return;
            }
            switch (what) {
                case MESSAGE_REPORT_GAME://上报游戏
                    mFragmnet.get().startReportGame();
                    break;
                default:
                    break;
            }
        }
    }

    private void reportGame(String game) {
        if (!TextUtils.isEmpty(game)) {
            if (DeviceHelper.getInstance().getNetwork().isNetConnected()) {
                AppBaseActivity activity = (AppBaseActivity) getActivity();
                if (activity != null) {
                    // The loading dialog is shown even while a submission is already in flight;
                    // only the request itself is guarded by onsend.
                    activity.showLoadingDialog("上报中...");
                }
                if (!onsend) {
                    onsend = true;
                    HashMap<String, String> events = new HashMap<>();
                    events.put("game", game);
                    UMengHelper.event(getActivity(), "2.0submit_game", events);
                    gameHandinReq = new GameHandinReq(game);
                    startReportGame();
                }
            } else {
                UIUtility.showToastTopScreenDIY("无法连接到网络", 3000);
            }
        } else {
            UIUtility.showToastTopScreenDIY("请输入游戏名称", 3000);
        }
    }

    private void startReportGame() {
        // When Retrofit is not ready, a fresh presenter is made and the same request is retried
        // after 1000 ms; this repeats every second until a presenter reports ready, and onsend
        // stays true meanwhile.
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
            sendMessage(MESSAGE_REPORT_GAME, 1000);
        } else {
            speedPresenter.sendRequest(getActivity(), "game_handin", gameHandinReq);
        }
    }

    /**
     * The handler is created on the first retry and bound to the calling thread's looper, which is
     * the UI thread on the click path.
     */
    private void sendMessage(int what, int delayMillis) {
        if (addGameDialogFragmentHandler == null) {
            addGameDialogFragmentHandler = new AddGameDialogFragmentHandler(this);
        }
        Message msg = new Message();
        msg.what = what;
        addGameDialogFragmentHandler.sendMessageDelayed(msg, delayMillis);
    }

    @Override
    public void onPresenterResult(Object result) {

        if (result instanceof Response) {
            Response response = (Response) result;
            String method = response.getMethod();
            int errorId = response.getErrorId();
            // Every response updates the shared interface timestamp, even responses for methods
            // other than game_handin.
            AccelerateApplication.mInterfaceTime = response.getTimestamp();
            if ("game_handin".equals(method)) {

                onsend = false;
                if (getActivity() != null && !getActivity().isFinishing())
                    ((AppBaseActivity) getActivity()).finishLoading();
                // errorId 0 means accepted: a success toast is shown, the dialog closes and a
                // success event is logged; any other id shows a failure toast and logs the method
                // and the id.
                if (errorId == 0) {
                    UIUtility.showToastTopScreenDIY("提交成功,请等待审核!", 3000);
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                    WebCommunicator.reportEvent("increase_games", "success", null);
                } else {
                    UIUtility.showToastTopScreenDIY("提交失败!", 3000);
                    WebCommunicator.reportEvent("increase_games", "fail", null);
                    ApiLogUtils.e("AddGameActivity接口获取", "Method" + ":" + method + "\t" + "errorId" + ":" + errorId);
                }

            }
        }
    }

    @Override
    public void onPresenterError(Object error) {
        // Clears the in-flight flag and closes the loading dialog; no toast is shown.
        onsend = false;
        // Skipped when the activity is gone or finishing, so finishLoading is called only on a
        // live screen.
        if (getActivity() != null && !getActivity().isFinishing())
            ((AppBaseActivity) getActivity()).finishLoading();
    }
}
