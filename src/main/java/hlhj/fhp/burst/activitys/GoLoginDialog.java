package hlhj.fhp.burst.activitys;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.pelnelix.ventures.login.TMLoginUtil;

import hlhj.fhp.burst.R;

/**
 * Asks the user to sign in. Both buttons close it and tell the listener; with no listener "yes"
 * goes to the platform's login.
 */
public class GoLoginDialog extends Dialog {
    public interface OnCancelListener {
        /**
         * Both methods run after the dialog has already been dismissed.
         */
        void cancle();

        void yes();
    }

    private OnCancelListener listener;

    public GoLoginDialog(final Context context) {
        super(context);
        // This must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_go_login);
        findViewById(R.id.btLoginCancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.cancle();
        });
        findViewById(R.id.btLoginYes).setOnClickListener(v -> {
            dismiss();
            // A listener fully replaces the default login.
            if (listener != null) listener.yes();
            else TMLoginUtil.goLogin(context);
        });
    }

    public void setListener(OnCancelListener listener) {
        this.listener = listener;
    }
}
