/*
 * Drives the coupon-sending screen: a title that opens a mode popup, a scan button, a sort
 * dropdown, one banner image and three sending fragments stacked in one container. initLoadingView
 * binds the widgets, creates the mode popup and fills the fragment list, then restores the saved
 * mode, so setMode and the fragment switches rely on that setup having run first. The chosen mode
 * is kept in currentMode and written to UserPreferences, whether it comes from the popup, the
 * saved value or a scan result. Sort choices are posted on the event bus, and a two-step guide is
 * shown once, title first and scan button second.
 */
package com.dortatec.business.coupon.basic

import android.annotation.SuppressLint
import android.content.Intent
import android.support.annotation.StringRes
import android.support.v4.app.FragmentManager
import android.support.v4.widget.PopupWindowCompat
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.LoadingView
import com.dortatec.business.base.LoadingView.LoadingViewImpl
import com.dortatec.business.coupon.qrcode.SendQrCouponFragment
import com.dortatec.business.coupon.unknowvpl.fragment.UnknownVplFragment
import com.dortatec.business.coupon.vplsend.VplSendFragment
import com.dortatec.business.eventbus.EventBusHelper
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.main.basic.MainActivity
import com.dortatec.business.supports.DensityUtils
import com.dortatec.business.supports.RotationAnimator
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.WindowUtils
import com.dortatec.business.supports.dpToPx
import com.dortatec.business.supports.hideKeyboard
import com.dortatec.business.supports.setVisible
import com.dortatec.business.widget.CouponModePopup
import com.dortatec.business.widget.guideview.CouponSwitchHint
import com.dortatec.business.widget.guideview.GuideBuilder
import com.dortatec.business.widget.guideview.ScanGuideHint
import com.dortatec.business.zbar.CaptureActivity
import com.dortatec.sdk.coupon.user.login.BannerInfo

interface CouponView : LoadingView {
    fun obtainFragmentManager(): FragmentManager

    fun showBanners(banners: MutableList<BannerInfo>)

    fun startIntentForResult(intent: Intent, requestCode: Int)

    /**
     * The host supplies the fragment manager and the activity start through the two abstract
     * provide methods, and the public overrides only forward to them.
     */
    abstract class CouponViewImpl : LoadingViewImpl(), CouponView {

        abstract fun provideStartActivityForResult(intent: Intent, requestCode: Int)

        abstract fun provideSupportFragmentManager(): FragmentManager

        override fun obtainFragmentManager(): FragmentManager = provideSupportFragmentManager()

        override fun startIntentForResult(intent: Intent, requestCode: Int) = provideStartActivityForResult(intent, requestCode)

        companion object


        // This stays null until the first setMode call, so that first call always switches the
        // fragment.
        private var currentMode: CouponMode? = null
        // This is the selected sort position; the popup is seeded with it and its selection
        // callback updates it, starting at 0.
        private var sortIndex = 0
        private lateinit var ivBanner: ImageView
        private lateinit var titleView: TextView
        private lateinit var titleContainer: View
        private lateinit var scanView: ImageView
        private lateinit var modeIcon: ImageView
        private lateinit var couponModeView: CouponModePopup
        private lateinit var llSort: LinearLayout
        private lateinit var tvSort: TextView
        private lateinit var ivSort: ImageView
        // Each fragment is created once per view instance and reused, because switching only hides
        // and shows them.
        private val vplFragment = VplSendFragment()
        private val qrFragment = SendQrCouponFragment()
        private val unknownFragment = UnknownVplFragment()
        // Holds every fragment that shares the container; showFragment and switchFragment hide
        // each entry except the one being shown.
        private val fragments: MutableList<SendCouponFragment> = ArrayList()

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            ivBanner = container.findViewById(R.id.iv_banner)
            titleView = container.findViewById(R.id.title)
            titleContainer = container.findViewById(R.id.title_container)
            scanView = container.findViewById(R.id.iv_scan)
            modeIcon = container.findViewById(R.id.mode_icon)
            llSort = container.findViewById(R.id.ll_sort)
            tvSort = container.findViewById(R.id.tv_sort)
            ivSort = container.findViewById(R.id.iv_sort)

            modeIcon.visibility = View.VISIBLE

            // The mode popup is closed before the scanner starts, and the scanner's result comes
            // back to the host under the given request code.
            scanView.setOnClickListener {
                hideModeView()
                // 扫码
                startIntentForResult(Intent(this@CouponViewImpl.hostActivity, CaptureActivity::class.java), 294)
            }
            // This must be created before setupTitleClick, and before any scan click reaches
            // hideModeView, because both read this lateinit field.
            couponModeView = CouponModePopup(hostActivity as MainActivity, object : CouponModePopup.DefaultModeSelectListener() {
                // A null selection falls back to VPL_MODE for setMode, while setTitleForMode
                // simply ignores null.
                override fun onModeSelected(mode: CouponMode?) {
                    setTitleForMode(mode)
                    setMode(mode ?: CouponMode.VPL_MODE)
                }

                override fun onHide() {
                    RotationAnimator.rotateFromHalfTurn(modeIcon, 400)
                }
            })
            couponModeView.updateIcons()
            // The list is cleared first so a repeated initLoadingView call does not add the same
            // fragments twice. It must be filled before setupTitleClick, whose setMode call hides
            // the other listed fragments.
            fragments.clear()
            fragments.add(vplFragment)
            fragments.add(qrFragment)
            fragments.add(unknownFragment)
            WindowUtils.setPaddingDp(hostActivity, scanView)
            // 首次显示引导蒙沙
            showGuideOnce()
            setupTitleClick()
            initSortPopup()
        }

        // Returns without touching the title for null or for any mode not listed in the when.
        private fun setTitleForMode(mode: CouponMode?) {
            mode ?: return
            val titleResId = when (mode) {
                CouponMode.VPL_MODE -> R.string.vpl_send_coupon
                CouponMode.QR_CODE -> R.string.qr_code_send_coupon
                CouponMode.UNKNOWN -> R.string.unknown_vpl_send_coupon
                else -> return
            }
            setTitle(titleResId)
        }

        fun setTitle(@StringRes strRes: Int) {
            titleView.setText(strRes)
        }

        /**
         * 设置模式
         */
        fun setMode(mode: CouponMode) {
            // The title is refreshed even when the mode is unchanged; only the fragment switch and
            // the preference write are skipped then. For example, choosing QR_CODE twice commits
            // one transaction and writes QR_CODE.type once.
            hideKeyboard(hostActivity)
            setTitleForMode(mode)
            if (mode == currentMode) {
                return
            }
            when (mode) {
                CouponMode.VPL_MODE -> {
                    switchFragment(vplFragment)
                    UserPreferences.putInt(PrefKeys.AppConfigStore.couponModeKey(), CouponMode.VPL_MODE.type)
                }
                CouponMode.QR_CODE -> {
                    switchFragment(qrFragment)
                    UserPreferences.putInt(PrefKeys.AppConfigStore.couponModeKey(), CouponMode.QR_CODE.type)
                }
                CouponMode.UNKNOWN -> {
                    switchFragment(unknownFragment)
                    UserPreferences.putInt(PrefKeys.AppConfigStore.couponModeKey(), CouponMode.UNKNOWN.type)
                }
            }
            currentMode = mode
        }

        // This bypasses setMode, so it updates the saved mode and currentMode itself, and a later
        // setMode(UNKNOWN) returns early. showFragment commits synchronously, so the fragment is
        // attached before fillIdNumber and clearInput run on it.
        fun onScanResult(mode: CouponMode, result: String) {
            showFragment(unknownFragment)
            UserPreferences.putInt(PrefKeys.AppConfigStore.couponModeKey(), CouponMode.UNKNOWN.type)
            currentMode = CouponMode.UNKNOWN
            setTitleForMode(CouponMode.UNKNOWN)
            unknownFragment.fillIdNumber(result)
            // 清除之前输入
            unknownFragment.clearInput()
            hideKeyboard(hostActivity)
        }

        // Only the first banner is displayed, and an empty list hides the image. Glide shows a
        // placeholder while loading and a default icon if the load fails.
        override fun showBanners(banners: MutableList<BannerInfo>) {
            if (banners.isEmpty()) {
                ivBanner.visibility = View.GONE
                return
            }
            val banner = banners[0]
            ivBanner.visibility = View.VISIBLE
            Glide.with(hostActivity)
                    .load(banner.bannerImg)
                    .error(R.mipmap.ic_default_icon)
                    .placeholder(R.mipmap.ic_holder_icon)
                    .into(ivBanner)
            // This captures this call's banner, so each call replaces the listener with one that
            // opens the newest first banner's link.
            ivBanner.setOnClickListener {
                CommonWebViewActivity.start(hostActivity, banner.bannerUrl)
            }
        }

        // Adds the fragment to the coupon_send container on first use, shows it and hides the
        // other listed fragments. It then commits at once, even after the state was saved, so the
        // caller can use the fragment right away.
        @SuppressLint("CommitTransaction")
        private fun showFragment(fragment: SendCouponFragment) {
            val transaction = obtainFragmentManager().beginTransaction()
            if (!fragment.isAdded) {
                transaction.add(R.id.coupon_send, fragment)
            }
            if (fragments.isNotEmpty()) {
                fragments.forEach {
                    if (it != fragment) transaction.hide(it) else transaction.show(it)
                }
            }
            transaction.commitNowAllowingStateLoss()
        }

        // Uses the same hide-and-show logic as showFragment, but commit() only schedules the
        // transaction, so the fragment is not yet attached when this returns.
        @SuppressLint("CommitTransaction")
        private fun switchFragment(fragment: SendCouponFragment) {
            val transaction = obtainFragmentManager().beginTransaction()
            if (!fragment.isAdded) {
                transaction.add(R.id.coupon_send, fragment)
            }
            if (fragments.isNotEmpty()) {
                fragments.forEach {
                    if (it != fragment) transaction.hide(it) else transaction.show(it)
                }
            }
            transaction.commit()
        }

        // 弹窗
        fun initSortPopup() {
            // Builds a new popup on each call, which is kept only by the click listener's closure
            // and seeded with the current sortIndex.
            setVisible(llSort, true)
            val popup = SortPopupWindow(hostActivity)
            // The height is the display height minus 60 dp in pixels; if 60 dp converts to 180 px
            // on a 1920 px display, the popup is 1740 px tall.
            popup.height = hostActivity.windowManager.defaultDisplay.height - DensityUtils.dpToPx(hostActivity, 60).toInt()
            popup.setSortIndex(sortIndex)
            popup.setOnCheckListener(object : SortPopupWindow.OnSortCheckListener {
                override fun onSelected(index: Int) {
                    // index selects from both parallel lists; choosing index 2 shows the third
                    // label and posts UPDATE_SORT_COUPON with "ASC".
                    sortIndex = index
                    tvSort.text = SortPopupWindow.sortNames[index]
                    EventBusHelper.post(EventMessage(EventCode.UPDATE_SORT_COUPON, SortPopupWindow.sortValues[sortIndex]))
                    popup.dismiss()
                }

                // This runs on each dismissal, including after a selection and after a tap on the
                // popup background, and resets the arrow to the closed image.
                override fun onDismiss() {
                    ivSort.setImageResource(R.mipmap.ic_dialog_close)
                }
            })
            // Toggles the popup below llSort, shifted up by 15 dp, and swaps the arrow to the open
            // image when the popup appears.
            llSort.setOnClickListener {
                if (popup.isShowing)
                    popup.dismiss()
                else {
                    PopupWindowCompat.showAsDropDown(popup, llSort, 0,
                            DensityUtils.dpToPx(hostActivity, -15).toInt(), Gravity.NO_GRAVITY)
                    ivSort.setImageResource(R.mipmap.ic_dialog_open)
                }
            }
        }

        /**
         * 第一次引导
         */
        fun showScanGuide() {
            // This is the second guide step, started from the title guide's onDismiss, and it
            // points at scanView with a ScanGuideHint.
            GuideBuilder().apply {
                setTargetView(scanView)
                setAlpha(150)
                setCenterPadding(DensityUtils.dpToPx(context, 5))
                setShape(1)
                setClickGuideClose(false)
                setTouchTargetIsCancel(false)
                addHint(ScanGuideHint())
            }.build().also {
                it.setKeyBackEnable(false)
                it.show(hostActivity)
            }
        }

        // The preference defaults to true, so the guide shows only when the flag is missing or
        // true. The flag is set to false at once, not when the guide closes, so later calls skip
        // it. The guide starts 800 ms later through postDelayed on titleContainer.
        private fun showGuideOnce() {
            val guideKey = PrefKeys.AppConfigStore.guideShownKey()
            val needShowGuide = UserPreferences.getBoolean(guideKey, true)
            if (needShowGuide) {
                titleContainer.postDelayed({ showTitleGuide() }, 800)
                UserPreferences.putBoolean(guideKey, false)
            }
        }

        // This is the first guide step around titleView: the 10 dp value goes to setLeft and
        // setRight and the 2 dp value to setTop and setBottom. Dismissing it chains into
        // showScanGuide.
        private fun showTitleGuide() {
            GuideBuilder().apply {
                val left = dpToPx(10f).toInt()
                val top = dpToPx(2f).toInt()
                setTargetView(titleView)
                setAlpha(150)
                setRadius(180)
                setLeft(left)
                setRight(left)
                setTop(top)
                setBottom(top)
                setShape(0)
                setClickGuideClose(false)
                setTouchTargetIsCancel(false)
                setGuideListener(object : GuideBuilder.GuideListener {
                    override fun onDismiss() {
                        showScanGuide()
                    }

                    override fun onShown() {
                    }
                })
                addHint(CouponSwitchHint())

            }.build().also {
                it.setKeyBackEnable(false)
                it.show(hostActivity)
            }
        }

        // A title tap hides the mode popup if it is showing; otherwise it closes the keyboard,
        // turns modeIcon and opens the popup with currentMode. The popup's onHide turns the icon
        // back.
        private fun setupTitleClick() {
            titleContainer.setOnClickListener {
                if (couponModeView.isShowing) {
                    couponModeView.startHideAnimation()
                } else {
                    hideKeyboard(hostActivity)
                    RotationAnimator.rotateToHalfTurn(modeIcon, 400)
                    couponModeView.show(titleContainer, currentMode)
                }
            }
            // Reads the saved mode type, defaulting to VPL_MODE.type when none is stored, and
            // applies it through setMode.
            val mode = CouponMode.fromType(UserPreferences.getInt(PrefKeys.AppConfigStore.couponModeKey(), CouponMode.VPL_MODE.type))
            setMode(mode)
        }


        private fun hideModeView() {
            if (couponModeView.isShowing) {
                couponModeView.startHideAnimation()
            }
        }
    }
}
