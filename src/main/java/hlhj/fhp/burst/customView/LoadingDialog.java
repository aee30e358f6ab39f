/*
 * A title-less loading dialog that a touch outside does not close. The back key can still cancel
 * it, because Dialog is cancelable by default.
 */
package hlhj.fhp.burst.customView;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import hlhj.fhp.burst.R;

/**
 * A spinner with "加载中…" while a request runs.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
