package mobi.welrano.accelerator.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/** A plain dialog of a fixed size in dp (width, height), holding whatever content it is given. */
public class CustomerDialog extends Dialog {
    public CustomerDialog(Context context, int widthDp, int heightDp) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        if (getWindow() != null) {
            getWindow().setLayout((int) (widthDp * density), (int) (heightDp * density));
        }
    }
}
