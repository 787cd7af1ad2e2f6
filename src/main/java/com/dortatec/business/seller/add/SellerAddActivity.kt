/*
 * Runs the add-seller screen. The anonymous view object sends the submitted form to the presenter,
 * and the presenter reports back through onSellerAdded with the new seller id. onDestroy drops the
 * presenter's subscriptions.
 */
package com.dortatec.business.seller.add

import android.app.Activity
import android.os.Bundle
import com.github.lanvetix.fast.app.ActivityStarter
import com.github.lanvetix.next.widget.NextToast
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.eventbus.EventBusHelper
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.seller.detail.SellerDetailActivity

class SellerAddActivity : BaseActivity() {

    /**
     * 关联视图对象
     */
    private val viewCallback = object: SellerAddView.SellerAddViewBase(){

        override fun getHostActivity(): Activity {
            return this@SellerAddActivity
        }

        override fun onAddSellerRequest(name: String, password: String, phone: String, memo: String) {
            presenter.addSeller(name, password, phone, memo)
        }

        override fun onSellerAdded(id: Int) {
            NextToast.success(context)
                    .show(getString(R.string.add_seller_success))
            // On success the screen posts an event so seller lists can refresh. It then opens the
            // detail screen for the returned id and finishes, so back does not return to the
            // filled form.
            EventBusHelper.post(EventMessage<Any>(EventCode.UPDATE_SELLER_LIST))
            SellerDetailActivity.start(this@SellerAddActivity, id)
            finish()
        }
    }

    private val presenter: SellerAddPresenter = SellerAddPresenter.SellerAddPresenterImpl(viewCallback)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seller_add)
        setTitle(R.string.add_new_seller)
        showBackIcon()
        viewCallback.initDialog(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }

    /**
     * Activity 启动器
     */
    companion object {
        fun start(context: Activity) {
            ActivityStarter.start(context, SellerAddActivity::class.java)
        }
    }

}
