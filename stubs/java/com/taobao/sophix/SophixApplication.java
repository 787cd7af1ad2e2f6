// Stand-in for Sophix hot-fix (com.taobao.sophix, not on Maven Central): the Application that
// loads patches before the real one starts. Handing the process over to the @SophixEntry class
// means replacing the Application object inside the Android runtime; this stand-in does not, so
// the manifest names the real Application.
package com.taobao.sophix;

import android.app.Application;

public class SophixApplication extends Application {
}
