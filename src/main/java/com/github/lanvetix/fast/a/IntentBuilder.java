package com.github.lanvetix.fast.a;

import android.content.Intent;

/**
 * Fills the Intent that {@link com.github.lanvetix.fast.app.ActivityStarter} is about to start:
 * extras, flags, data.
 */
public interface IntentBuilder {

    void build(Intent intent);
}
