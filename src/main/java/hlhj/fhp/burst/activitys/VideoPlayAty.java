/*
 * Shows one report's video. The cover image loads first, and the video is prepared from the
 * address resolved by ImageLookAty.url. Once the video is ready, the cover is hidden and playback
 * starts with standard media controls.
 */
package hlhj.fhp.burst.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import hlhj.fhp.burst.R;
import hlhj.fhp.burst.base.BaseAty;

/**
 * Plays the video at "url" (a server path or a full URL), showing the picture "img" until it plays.
 */
public class VideoPlayAty extends BaseAty {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_video_play);
        final ImageView cover = findViewById(R.id.ivVideoCover);
        String img = getIntent().getStringExtra("img");
        if (img != null) Glide.with(this).load(ImageLookAty.url(img)).into(cover);
        final VideoView video = findViewById(R.id.videoView);
        video.setMediaController(new MediaController(this));
        // This listener is registered before setVideoURI starts preparing the video. The cover is
        // removed only here, so it stays over the view while the video loads.
        video.setOnPreparedListener(player -> {
            cover.setVisibility(View.GONE);
            video.start();
        });
        video.setVideoURI(Uri.parse(ImageLookAty.url(getIntent().getStringExtra("url"))));
    }
}
