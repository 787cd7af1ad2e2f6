/*
 * Lets the user edit or delete one seller. The activity sets the layout, then hands itself to a
 * SellerEditViewImpl callback whose initDialog binds the form. That callback sends save and delete
 * clicks to the presenter. When the presenter succeeds, it calls the callback back. The callback
 * then broadcasts the list update, shows a toast, returns RESULT_CODE_TRIGGER_REFRESHING and
 * closes the screen. launch opens the screen and gives the caller's callback only that result
 * code.
 */
package com.dortatec.business.seller.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.eventbus.EventBusHelper
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.supports.Constants
import com.dortatec.business.supports.onresult.ActivityResultHelper
import com.dortatec.business.supports.onresult.ActivityResultInfo
import com.dortatec.sdk.coupon.seller.SellerDetailObject
import rx.functions.Action1

class SellerEditActivity : BaseActivity() {

    /**
     * Implements the view side; its request methods only forward to presenter, which is resolved
     * at call time, not at construction.
     */
    private val viewCallback = object : SellerEditView.SellerEditViewImpl() {

        override fun getHostActivity(): Activity {
            return this@SellerEditActivity
        }

        override fun onDeleteRequest(id: Int) {
            presenter.deleteSeller(id)
        }

        override fun onSaveRequest(id: Int, status: Int, name: String, password: String, phone: String, memo: String) {
            presenter.updateSeller(id, status, name, password, phone, memo)
        }

        // Reached from the presenter after a successful update request.
        override fun onSaveSuccess() {
            // Like delete below, posts UPDATE_SELLER_LIST so the seller list shows the change.
            EventBusHelper.post(EventMessage<Any>(EventCode.UPDATE_SELLER_LIST))
            com.github.lanvetix.fast.widget.IosToast.create(context).show(getString(R.string.edit_success))
            // This is the code that the filter in launch lets through; any other result, such as
            // leaving with the back icon, never reaches the caller's callback.
            setResult(Constants.RESULT_CODE_TRIGGER_REFRESHING)
            finish()
        }

        override fun onDeleteSuccess() {
            EventBusHelper.post(EventMessage<Any>(EventCode.UPDATE_SELLER_LIST))
            com.github.lanvetix.fast.widget.IosToast.create(context).show(getString(R.string.delete_success))
            setResult(Constants.RESULT_CODE_TRIGGER_REFRESHING)
            finish()
        }
    }

    /**
     * Must stay declared after viewCallback: initializers run in order, so swapping them would
     * hand the presenter a callback that is not yet initialized.
     */
    private val presenter: SellerEditPresenter = SellerEditPresenter.SellerEditPresenterImpl(viewCallback)

    private fun initViews() {
        setTitle(R.string.title_seller_edit)
        showBackIcon()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seller_edit)
        initViews()
        // Needs setContentView first, because initDialog looks up the form widgets with
        // findViewById in this activity.
        viewCallback.initDialog(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the request subscriptions the presenter registered through addSubscription when the
        // screen goes away.
        presenter.unsubscribeAll()
    }

    companion object {

        fun launch(context: Activity, seller: SellerDetailObject, callback: Action1<ActivityResultInfo>) {
            val intent = Intent(context, SellerEditActivity::class.java)
            // The "object" key is the one initDialog reads back; a missing seller makes that cast
            // throw.
            intent.putExtra("object", seller)
            // The cast throws if the caller is a plain Activity, so callers must be
            // AppCompatActivity subclasses.
            ActivityResultHelper(context as AppCompatActivity)
                    .observeResult(intent)
                    .filter { it.resultCode == Constants.RESULT_CODE_TRIGGER_REFRESHING }
                    .subscribe(callback)
        }
    }
}
