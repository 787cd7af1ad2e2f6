/*
 * Screen shown after a feature is added: it sets the title, inflates its layout and has
 * successHelper set up a dialog on it. Leaving with the back key then notifies that the feature
 * was added.
 */
package com.dortatec.business.features.other;

import android.app.Activity;
import android.os.Bundle;

import com.dortatec.business.R;
import com.dortatec.business.base.BaseActivity;

public final class AdvancedFeatureAddSuccessActivity extends BaseActivity {

    /**
     * Anonymous subclass whose only change is to supply this activity as the host the helper works
     * with.
     */
    private final FeatureAddSuccessView successHelper = new FeatureAddSuccessView.FeatureAddSuccessViewImpl(){
        @Override
        public Activity getHostActivity() {
            return AdvancedFeatureAddSuccessActivity.this;
        }
    };

    private void setupTitle(){
        setTitle(getString(R.string.add_success)); // 添加成功
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the normal back handling has started closing the screen.
        successHelper.notifyFeatureAdded();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupTitle();
        setContentView(R.layout.activity_add_feature_success);

        successHelper.initDialog(this);
    }
}
