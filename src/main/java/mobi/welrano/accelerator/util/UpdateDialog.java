package mobi.welrano.accelerator.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.model.core.Updater;
import mobi.welrano.accelerator.view.CenterDialog;

/**
 * The "new version" dialog: what the new version brings (update_content, ';'-separated), update now
 * (downloads and installs the package) and, unless the update is forced, later.
 */
public class UpdateDialog {
    private static final UpdateDialog INSTANCE = new UpdateDialog();
    private CenterDialog dialog;

    public static UpdateDialog getInstance() {
        return INSTANCE;
    }

    /** Whether the dialog is on screen. */
    public boolean isUpdataBottonViewShow() {
        return dialog != null && dialog.isShowing();
    }

    public void showUpdateDialog(final Activity activity, String version) {
        if (activity == null || activity.isFinishing() || isUpdataBottonViewShow()) {
            return;
        }
        final Updater.NewVersionInfo info = Updater.getInstance().getNewVersionInfo();
        dialog = new CenterDialog(activity, R.style.BottomViewTheme_Defalut, R.layout.update_dialog);
        View view = dialog.getView();
        TextView title = view.findViewById(R.id.bottomview_title);
        title.setText("发现新版本 " + version);
        TextView content = view.findViewById(R.id.bottomview_center_message);
        content.setText(info.update_content == null ? "" : info.update_content.replace(";", "\n"));
        TextView update = view.findViewById(R.id.continueclose);
        update.setText("立即更新");
        update.setOnClickListener(v -> {
            dialog.dismissBottomView();
            DownLoadApkUtil.downLoadApk(activity, info.download_url, true, true, null, null);
        });
        TextView later = view.findViewById(R.id.gievup);
        if (info.force_update) {
            later.setVisibility(View.GONE);
        } else {
            later.setText("以后再说");
            later.setOnClickListener(v -> dialog.dismissBottomView());
        }
        dialog.showBottomView(!info.force_update, Gravity.CENTER);
        dialog.setCancelable(!info.force_update);
    }
}
