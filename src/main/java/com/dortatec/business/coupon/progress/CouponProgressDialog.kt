/*
 * Shows a modal progress dialog while coupons are issued in batches, driving SendCouponPresenter
 * through an embedded view callback. show() packs the request into arguments, which onViewCreated
 * and retry read to start issuing. When the last batch returns a limit, the dialog locks itself,
 * waits two seconds, dismisses and hands the limit to the listener. onDestroy cancels that pending
 * step and releases the presenter's subscriptions.
 */
package com.dortatec.business.coupon.progress

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatActivity
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.supports.BuglyManager
import com.dortatec.business.supports.SparseSerializableArray
import com.dortatec.business.supports.putParams
import com.dortatec.sdk.coupon.coupon.LimitObject
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CouponProgressDialog : DialogFragment() {

    /**
     * Declared before presenter because property initializers run in declaration order, and the
     * presenter takes this object in its constructor.
     */
    private val viewCallback = object :SendCouponView.SendCouponViewImpl(){

        override fun getHostActivity(): FragmentActivity? {
            return this@CouponProgressDialog.activity
        }

        override fun showLimit(balance: LimitObject) {
            setProgressVisible(false)
            // The delayed dismissal is kept in disposable so onDestroy can cancel it if the dialog
            // goes away first; errors are passed to BuglyManager.reportException.
            disposable = Observable.just(balance).delay(2,TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({

                dismiss()
                limitListener?.invoke(balance)
            },{ e ->
                BuglyManager.reportException(e)
            })
        }

        // False blocks both back-press and touch-outside cancelling; showLimit passes false so the
        // two-second wait cannot be cut short.
        override fun setProgressVisible(z: Boolean) {
            isCancelable=z
            dialog.setCanceledOnTouchOutside(z)
        }

        override fun onRetry() {
            // Retry starts again from the stored arguments, the same way as the first run.
            issueFromArguments()
        }

        override fun onClose() {
            dismiss()
        }
    }
    private val presenter:SendCouponPresenter = SendCouponPresenter.SendCouponPresenterImpl(viewCallback)

    private var destroyListener:(()->Unit)? = null

    private var limitListener:((LimitObject)->Unit)? = null

    private var disposable:Disposable? = null

    /**
     * Both setters return the dialog so they can be chained on the result of show(); the listeners
     * are not stored in arguments.
     */
    fun setDestroyListener(listener:()->Unit):CouponProgressDialog{
        destroyListener = listener
        return this
    }

    fun setLimitListener(listener: (LimitObject) -> Unit):CouponProgressDialog{
        limitListener = listener
        return this
    }

    companion object{

        private const val DIALOG_MULTIPLE_COUPON_COUNT = "ecp.dialog.multiple.coupon.count"
        private const val DIALOG_MULTIPLE_COUPON_COUPON = "ecp.dialog.multiple.coupon.coupon"
        private const val DIALOG_MULTIPLE_COUPON_PLATE_NUMBER = "ecp.dialog.multiple.coupon.plateNumber"
        private const val DIALOG_MULTIPLE_COUPON_MEMOS = "ecp.dialog.multiple.coupon.memos"
        private const val DIALOG_MULTIPLE_COUPON_MONEY = "ecp.dialog.multiple.coupon.money"
        private const val DIALOG_MULTIPLE_COUPON_PROGRESS = "ecp.dialog.multiple.coupon.progress"

        /**
         * money defaults to 0, which makes issueFromArguments issue the given coupon; a positive
         * money issues customized money coupons of that face value instead.
         */
        fun show(activity: AppCompatActivity, count: Int, coupon: Coupon, plateNumber: String, array: SparseArray<String>?,money:Int=0):CouponProgressDialog{
            val dialog = CouponProgressDialog()
            dialog.arguments = Bundle().putParams(
                    DIALOG_MULTIPLE_COUPON_COUNT to count,
                    DIALOG_MULTIPLE_COUPON_COUPON to coupon,
                    DIALOG_MULTIPLE_COUPON_PLATE_NUMBER to plateNumber,
                    DIALOG_MULTIPLE_COUPON_MEMOS to array,
                    DIALOG_MULTIPLE_COUPON_MONEY to money)
            dialog.show(activity.supportFragmentManager,DIALOG_MULTIPLE_COUPON_PROGRESS)
            return dialog
        }
    }

    private fun issueFromArguments(){
        // coupon and plateNumber are asserted non-null and throw if missing; a missing count reads
        // as 0.
        arguments!!.let {args->
            val count = args.getInt(DIALOG_MULTIPLE_COUPON_COUNT)
            val coupon = args.getParcelable<Coupon>(DIALOG_MULTIPLE_COUPON_COUPON)!!
            val plateNumber = args.getString(DIALOG_MULTIPLE_COUPON_PLATE_NUMBER)!!
            // The as? cast gives null when the stored memos are not a SparseSerializableArray, and
            // then no memos are sent.
            val array = args.getSerializable(DIALOG_MULTIPLE_COUPON_MEMOS) as? SparseSerializableArray<String>
            val money = args.getInt(DIALOG_MULTIPLE_COUPON_MONEY)

            if (money>0){
                presenter.issueMoneyCoupons(money,plateNumber,count,array)
            }else{
                presenter.issueCoupons(coupon,plateNumber,count,array)
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE,android.R.style.Theme_Holo_Light_Dialog_MinWidth)
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Transparent window background, so only what the inflated layout draws itself is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_multiple_progress,group)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without arguments there is nothing to issue, so the dialog closes at once. A recreated
        // dialog also closes, since its batches were already issued or cancelled by the previous
        // instance.
        if (arguments == null || savedInstanceState != null){
            dismiss()
            return
        }
        // The callback gets the inflated view before the first request, since progress and results
        // come back through it.
        viewCallback.initLoadingView(view)
        issueFromArguments()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here keeps the delayed dismiss from running on a destroyed fragment.
        disposable?.let {
            if (!it.isDisposed){
                it.dispose()
            }
        }
        destroyListener?.invoke()
        // Releases the presenter's subscriptions so in-flight batch requests no longer call back
        // into this dialog.
        presenter.unsubscribeAll()
    }



}
