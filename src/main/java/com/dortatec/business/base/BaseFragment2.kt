/*
 * Builds a screen from a shared hotel-style action bar stacked above a content view that
 * subclasses supply. onCreateView calls createActionBar and then createContentView, and keeps the
 * content view so onCreateAnimation can pass it to onContentViewCreated once an entering
 * transition finishes, or at once when there is no animation. The back icon and shouldIntercept
 * pop the parent fragment's child back stack. onStart reports this fragment to the host activity
 * through a weakly held callback.
 */
package com.dortatec.business.base

import android.os.Bundle
import android.support.annotation.CallSuper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.githang.android.snippet.b.a_2
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.coupon.common.CouponCallback as BackHandlerInterface
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.dpToPx
import com.dortatec.sdk.coupon.user.info.HotelCouponStartMode
import java.lang.ref.WeakReference

abstract class BaseFragment2 : BaseFragment() {

    /**
     * The host activity must implement CouponCallback: the `as` cast throws a ClassCastException
     * on first access otherwise. The weak reference keeps the activity from being held alive by
     * the fragment.
     */
    private val mBackHandler: WeakReference<BackHandlerInterface> by lazy {
        WeakReference<BackHandlerInterface>(hostActivity as BackHandlerInterface)
    }

    protected lateinit var mBack: ImageView
    protected lateinit var mTitleView: TextView

    protected lateinit var mScanView: ImageView
    protected lateinit var mMeetingCreate: TextView

    private lateinit var mContentView: View


    protected abstract fun createContentView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View

    protected open fun createActionBar(inflater: LayoutInflater, parent: ViewGroup, savedInstanceState: Bundle?): View {

        val actionView = inflater.inflate(R.layout.action_bar_hotel, parent, false)

        mTitleView = actionView.findViewById(R.id.title)

        mBack = actionView.findViewById(R.id.back)
        // The Boolean result is ignored here; the click only pops the back stack when
        // shouldIntercept finds an entry.
        mBack.setOnClickListener {
            shouldIntercept()
        }

        // The 16dp value is converted to pixels, then handed to a_2.a together with the back icon.
        val hotPX = dpToPx(16f).toInt()
        a_2.a(hotPX, mBack)

        mScanView = actionView.findViewById(R.id.scan)
        mMeetingCreate = actionView.findViewById(R.id.meeting_create)

        return actionView
    }

    protected open fun onContentViewCreated(contentView: View) {

    }

    @CallSuper
    override fun shouldIntercept(): Boolean {
        // Uses the parent fragment's manager, not this fragment's own, so it acts only when this
        // fragment is nested; as a top-level fragment the manager is null and the result is false.
        val childFragmentManager = parentFragment?.childFragmentManager

        return if (isVisible
                && childFragmentManager != null
                && childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            true
        } else {
            false
        }
    }

    protected fun isRoomInMode(): Boolean {

        // A missing key falls back to the room-in type, so a fresh install counts as room-in mode.
        return UserPreferences.getInt(PrefKeys.AppConfigStore.startModeKey, HotelCouponStartMode.ROOM_IN_MODE.type()) == HotelCouponStartMode.ROOM_IN_MODE.type()
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // No animation resource: notify right away on enter. Either way, mContentView must already
        // be set by onCreateView, or the lateinit access throws.
        if (nextAnim == 0) {
            if (enter) {
                onContentViewCreated(mContentView)
            }
            return super.onCreateAnimation(transit, enter, nextAnim)
        }
        val animation = AnimationUtils.loadAnimation(hostActivity?.applicationContext, nextAnim)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {

                if (enter) {
                    // Deferred until the animation ends, so subclass work does not run while the
                    // view is still sliding in.
                    onContentViewCreated(mContentView)
                }
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        return animation
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val rootContainer = LinearLayout(inflater.context)
        rootContainer.orientation = LinearLayout.VERTICAL

        val actionBarView = createActionBar(inflater, rootContainer, savedInstanceState)

        // Skips adding when an override returned the container itself or a view already attached,
        // such as one inflated with attachToRoot true; addView would throw for an attached child.
        if (actionBarView.parent == null && actionBarView != rootContainer) {
            rootContainer.addView(actionBarView)
        }

        mContentView = createContentView(inflater, rootContainer, savedInstanceState)
        rootContainer.addView(mContentView)

        return rootContainer
    }

    override fun onStart() {
        super.onStart()

        mBackHandler.get()?.onCouponReceived(this)
    }
}
