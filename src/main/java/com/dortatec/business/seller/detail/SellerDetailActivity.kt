/*
 * Shows one seller's details, with the seller id carried in the launching intent under "id". start
 * writes that extra through IdIntentInitializer. The view object then reads it in initDialog and
 * asks the presenter to load the seller. The title bar's edit action opens the edit screen once a
 * seller has been shown.
 */
package com.dortatec.business.seller.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.github.lanvetix.fast.a.IntentBuilder
import com.github.lanvetix.fast.app.ActivityStarter
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.seller.edit.SellerEditActivity
import rx.functions.Action1

/**
 * Seller详情
 */
class SellerDetailActivity : BaseActivity() {

    /**
     * Must be declared above presenter so the presenter is built with a non-null view.
     */
    private val view = object : SellerDetailView.SellerDetailViewBase() {
        override fun getHostActivity(): Activity {
            return this@SellerDetailActivity
        }

        override fun onLoadDetailRequested(id: Int) {
            presenter.loadDetail(id)
        }
    }
    private val presenter: SellerDetailPresenter = SellerDetailPresenter.SellerDetailPresenterImpl(view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.title_seller_detail)
        showBackIcon()
        titleBar.setRightText(R.string.seller_edit, View.OnClickListener {
            // seller stays null until showSeller runs, so tapping edit before the detail loads
            // does nothing. The callback given to the edit screen finishes this screen.
            view.seller?.let {
                SellerEditActivity.launch(this@SellerDetailActivity, it, Action1 { finish() })
            }
        })

        setContentView(R.layout.activity_seller_detail)
        view.initDialog(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }

    companion object {
        fun start(context: Activity, id: Int) {
            ActivityStarter.start(context, SellerDetailActivity::class.java, IdIntentInitializer(id));
        }

        private class IdIntentInitializer(private val id: Int) : IntentBuilder {
            override fun build(intent: Intent) {
                intent.putExtra("id", id)
            }
        }
    }
}
