// Stand-in for the full-screen video player library that FeatureDetailView calls under its
// obfuscated names (not on Maven Central): i is the standard player, which plays a url in a
// full-screen window through the media engine set with setMediaInterface.
package a.a;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.dortatec.business.widget.VideoPlayer;

import java.io.IOException;

public class i extends g {

    public static void setMediaInterface(VideoPlayer mediaInterface) {
        engine = mediaInterface;
    }

    /** Starts full-screen playback of url; the player class is the one that callers name. */
    public static void a(Context context, Class<? extends i> playerClass, final String url) {
        a();
        final Dialog window = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextureView surface = new TextureView(context);
        surface.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                try {
                    engine.prepare(url);
                    engine.setSurface(new Surface(texture));
                } catch (IOException e) {
                    a();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        window.setContentView(surface);
        window.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                a();
            }
        });
        fullscreen = window;
        window.show();
    }
}
