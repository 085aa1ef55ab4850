/*
 * Plays one video url in a frame that stacks a TextureView, a cover image, a centred play button
 * and a corner screen-mode button. All playback state is static: one MediaPlayer, its url, the
 * Surface it draws on and whether it is prepared, so playing a different url on any view releases
 * the current player. A view whose url matches the player attaches to it from setUriAddress,
 * onSurfaceTextureAvailable or when its window becomes visible.
 */
package com.brilevik.app.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brilevik.app.util.ImageDisplayOptionFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

/**
 * 视频播放：封面图 + 播放键，播放时画面画在TextureView上；右下角按钮切换全屏/小屏。
 * The MediaPlayer is shared by all instances, so the full-screen view takes over the same playback
 * and hands it back: a view showing the url the player holds takes it over as soon as its surface
 * is ready or its window is shown again, and goes on playing unless continuePlay was cleared.
 */
public class CustomVideoView extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    public static MediaPlayer player;
    /**
     * Tracks the last start, pause, release or completion made through any instance; it is not
     * read back from the player.
     */
    public static boolean isPlaying;
    /** Cleared to let the next view that takes over the player stay paused; set again after. */
    public static boolean continuePlay = true;
    private static String playerUrl;
    private static Surface playerSurface;
    private static boolean playerPrepared;

    private final ImageView thumbView;
    private final ImageView playBtn;
    /**
     * This view's own Surface over its TextureView; null until the texture is available and again
     * after it is destroyed.
     */
    private Surface surface;
    private String url;
    private OnChangeScreenListener onChangeScreenListener;

    public interface OnChangeScreenListener {
        void shrinkScreen();

        void fullScreen();
    }

    public CustomVideoView(Context context) {
        this(context, null);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        textureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pausePlayer();
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Added after the TextureView, so the cover draws over the video until attach or play
        // hides it.
        addView(thumbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        playBtn = new ImageView(context);
        playBtn.setImageResource(android.R.drawable.ic_media_play);
        playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        addView(playBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        ImageView screenBtn = new ImageView(context);
        screenBtn.setImageResource(android.R.drawable.ic_menu_zoom);
        screenBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeScreenListener == null) {
                    return;
                }
                // The current orientation picks the direction: landscape asks the listener to
                // shrink, any other orientation to go full screen.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    onChangeScreenListener.shrinkScreen();
                } else {
                    onChangeScreenListener.fullScreen();
                }
            }
        });
        addView(screenBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
    }

    public void setOnChangeScreenListener(OnChangeScreenListener listener) {
        onChangeScreenListener = listener;
    }

    public void setUriAddress(String url, String thumb) {
        this.url = url;
        ImageLoader.getInstance().displayImage(thumb, thumbView,
                ImageDisplayOptionFactory.getInstance(ImageDisplayOptionFactory.TYPE_PRO_IMG));
        // The new url may match the running player, in which case this view takes it over at once
        // if its surface is ready.
        attach();
    }

    private boolean holdsPlayer() {
        return player != null && TextUtils.equals(url, playerUrl);
    }

    private void attach() {
        // Stops when the player belongs to another url or does not exist, when there is no surface
        // yet, or when the player already draws here, so repeated calls change nothing.
        if (!holdsPlayer() || surface == null || surface == playerSurface) {
            return;
        }
        player.setSurface(surface);
        playerSurface = surface;
        // Listeners are pointed at this view so prepared and completion callbacks update the view
        // now showing the video.
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        thumbView.setVisibility(GONE);
        if (continuePlay && playerPrepared && !player.isPlaying()) {
            player.start();
            isPlaying = true;
        }
        continuePlay = true;
        // The play button stays hidden while playing and while preparation is still running, since
        // onPrepared starts playback itself.
        playBtn.setVisibility(player.isPlaying() || !playerPrepared ? GONE : VISIBLE);
    }

    private void play() {
        thumbView.setVisibility(GONE);
        playBtn.setVisibility(GONE);
        // Same url: resume if prepared; otherwise prepareAsync is still running and onPrepared
        // will start it.
        if (holdsPlayer()) {
            if (playerPrepared) {
                player.start();
                isPlaying = true;
            }
            return;
        }
        // A different url always gets a fresh player; the old one is released first, whichever
        // view owned it.
        releasePlayer();
        player = new MediaPlayer();
        playerUrl = url;
        try {
            player.setDataSource(url);
        } catch (IOException e) {
            releasePlayer();
            playBtn.setVisibility(VISIBLE);
            return;
        }
        // Without a surface yet, attach sets it once onSurfaceTextureAvailable fires, because
        // playerSurface is still null.
        if (surface != null) {
            player.setSurface(surface);
            playerSurface = surface;
        }
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.prepareAsync();
    }

    public void pausePlayer() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        isPlaying = false;
        playBtn.setVisibility(VISIBLE);
    }

    public void releasePlayer() {
        // Clears all static player state, so every view then treats the player as absent.
        if (player != null) {
            player.release();
            player = null;
            playerUrl = null;
            playerSurface = null;
            playerPrepared = false;
        }
        isPlaying = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Preparation ends by starting playback at once.
        playerPrepared = true;
        mp.start();
        isPlaying = true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        isPlaying = false;
        playBtn.setVisibility(VISIBLE);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Coming back on screen lets this view take the player back if its url still matches.
        if (visibility == VISIBLE) {
            attach();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        attach();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    /**
     * Only this view's surface goes; the player may already draw on another view's surface.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (playerSurface == surface) {
            playerSurface = null;
        }
        surface.release();
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
