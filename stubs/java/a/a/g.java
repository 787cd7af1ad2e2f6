// Stand-in for the full-screen video player library that FeatureDetailView calls under its
// obfuscated names (not on Maven Central): g is the player base, which handles Back and releases
// the player; i (its subclass) plays a url full-screen.
package a.a;

import android.app.Dialog;

import com.dortatec.business.widget.VideoPlayer;

public class g {

    static VideoPlayer engine;
    static Dialog fullscreen;

    /** Back press: closes the full-screen player if one is showing; true when it did. */
    public static boolean b() {
        if (fullscreen == null) {
            return false;
        }
        a();
        return true;
    }

    /** Releases every player: the full-screen window is closed and the engine stopped. */
    public static void a() {
        Dialog window = fullscreen;
        fullscreen = null;
        if (window != null) {
            window.dismiss();
        }
        if (engine != null) {
            engine.release();
        }
    }
}
