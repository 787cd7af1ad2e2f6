/*
 * Application stub that starts Sophix hot-patching ahead of the real app. attachBaseContext
 * installs MultiDex and then configures and initializes SophixManager. onCreate then asks it to
 * query and load a new patch. The nested stub class names BusinessApplication as the real entry
 * point. A status listener sets patchLoaded when a loaded patch needs a restart.
 */
package com.dortatec.business.hotfix;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.annotation.Keep;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.dortatec.business.BusinessApplication;
import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

/**
 * Sophix hotfix
 */
public class SophixStubApplication extends SophixApplication {

    /**
     * Set only by the load listener on code 12. Nothing here resets it to false.
     */
    public static boolean patchLoaded;

    private void initSophix(final Application application) {
        // Retrieve versionName
        String versionName = "1.0.0";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {
            // ignore
        }
        SophixManager.getInstance()
                .setContext(application)
                .setAppVersion(versionName)
                .setSecretMetaData("YOUR_APP_ID", "YOUR_APP_SECRET",
                        "YOUR_RSA_PRIVATE_KEY")
                .setAesKey(null)
                .setEnableDebug(false)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(final int mode, final int code, final String info, final int handlerCode) {
                        if (code == 1) {
                            //表明补丁加载成功
                        } else if (code == 12) {
                            //表明新补丁生效需要重启. 开发者可提示用户或者强制重启;
                            patchLoaded = true;
                        } else {
                            // 其它错误信息, 查看PatchStatus类说明
                        }
                        // Logged for every status code, success or not.
                        Log.i("SophixStubApplication", info);
                    }
                }).setUsingEnhance().initialize();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Installed before initSophix so that classes in secondary dex files can load during
        // setup.
        MultiDex.install(this);

        initSophix(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs after initialize, which attachBaseContext has already called, so the manager is
        // configured before it queries.
        SophixManager.getInstance().queryAndLoadNewPatch();
    }

    @Keep
    @SophixEntry(BusinessApplication.class)
    static class RealApplicationStub {
    }
}
