/*
 * Builds a popup from the pop_edit layout and wires its send button to a single OkGo GET request.
 * Parsing the reply and calling the listener both happen inside that request's callback. burstId
 * and commentId are fixed in the constructor, so one instance always posts to the same target. A
 * reply with any code other than 1 or 500 changes nothing: the popup stays open and the typed text
 * stays in the box.
 */
package hlhj.fhp.burst.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import hlhj.fhp.burst.Contents;
import hlhj.fhp.burst.R;
import hlhj.fhp.burst.activitys.GoLoginDialog;

/**
 * Input for a comment on a report (commentId "0") or a reply to a comment. Send posts it; when the
 * server takes it ({"code":1,"data":{"id":new id}}, or the id as data) the listener gets the text
 * and the new comment's id and the popup closes. Code 500 asks the user to sign in.
 */
public class EditPop extends PopupWindow {
    public interface CommentSuccessListener {
        void commmentSuccess(String content, String newCommentId);
    }

    public EditPop(final Context context, final String burstId, final String commentId, final CommentSuccessListener listener) {
        // The final true makes the popup focusable, which the EditText needs in order to receive
        // keyboard input.
        super(LayoutInflater.from(context).inflate(R.layout.pop_edit, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // ADJUST_RESIZE keeps the popup above the soft keyboard, and ALWAYS_VISIBLE opens the
        // keyboard as soon as the popup shows.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        final EditText input = getContentView().findViewById(R.id.etComment);
        getContentView().findViewById(R.id.btCommentSend).setOnClickListener(v -> {
            final String content = input.getText().toString();
            // Empty text sends nothing. Text made only of spaces is not trimmed, so it is sent.
            if (content.isEmpty()) return;
            OkGo.<String>get(Contents.INSTANCE.getPUBLICK_URL() + Contents.INSTANCE.getCOMMENT())
                    .params("token", TMSharedPUtil.getTMToken(context))
                    .params("burst_id", burstId)
                    .params("content", content)
                    .params("comment_id", commentId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            JsonObject reply = new JsonParser().parse(response.body()).getAsJsonObject();
                            int code = reply.get("code").getAsInt();
                            if (code == 1) {
                                JsonElement id = reply.get("data");
                                // The new id arrives either as data itself or as data.id.
                                // getAsString turns a numeric id such as 42 into the string "42".
                                if (id.isJsonObject()) id = id.getAsJsonObject().get("id");
                                // content is the text captured when send was tapped, not the box's
                                // contents when the reply arrives.
                                listener.commmentSuccess(content, id.getAsString());
                                dismiss();
                            } else if (code == 500) {
                                new GoLoginDialog(context).show();
                            }
                        }
                    });
        });
    }
}
