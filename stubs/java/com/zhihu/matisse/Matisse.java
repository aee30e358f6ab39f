package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Matisse (com.zhihu.matisse, not served): instead of its own gallery it opens the
 * platform's picker (ACTION_GET_CONTENT for the chosen mime types) and reads back the paths of
 * the picked files.
 */
public final class Matisse {
    private static Context lastContext;
    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        lastContext = activity.getApplicationContext();
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(activity, mimeTypes);
    }

    /** The paths of the picked files: a file URI's path, a content URI's DATA column. */
    public static List<String> obtainPathResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            String path = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) ? queryPath(uri) : uri.getPath();
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static String queryPath(Uri uri) {
        String[] column = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = lastContext.getContentResolver().query(uri, column, null, null, null)) {
            int index = cursor == null ? -1 : cursor.getColumnIndex(column[0]);
            return index >= 0 && cursor.moveToFirst() ? cursor.getString(index) : null;
        }
    }
}
