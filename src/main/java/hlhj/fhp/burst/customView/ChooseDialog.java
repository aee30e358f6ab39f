/*
 * A title-less dialog with three buttons for choosing how a report's media is obtained. Each
 * button closes the dialog and then calls the matching listener method.
 */
package hlhj.fhp.burst.customView;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import hlhj.fhp.burst.R;

/**
 * Asks where a report's media comes from: shoot it, or pick images or a video.
 */
public class ChooseDialog extends Dialog {

    public interface OnChooseCommitListener {
        void shoot();

        void img();

        void video();
    }

    public ChooseDialog(Context context, final OnChooseCommitListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose);
        // Each handler dismisses first, so the dialog is already closed when the listener starts
        // its own screen or picker.
        findViewById(R.id.btShoot).setOnClickListener(v -> {
            dismiss();
            listener.shoot();
        });
        findViewById(R.id.btImg).setOnClickListener(v -> {
            dismiss();
            listener.img();
        });
        findViewById(R.id.btVideo).setOnClickListener(v -> {
            dismiss();
            listener.video();
        });
    }
}
