/*
 * Renders a feature's detail page: header icon, title and user count, three text sections, and a
 * horizontal strip of image and video previews. Views are bound either by initDialog against an
 * activity or by initLoadingView against a view. Both paths end in setupRecycler, which attaches
 * the adapter that bindDetail later fills. Data arrives through showDetail from a presenter, or
 * through bindDetail when the hosting PayCouponTabActivity's tab view reports a selected feature.
 */
package com.dortatec.business.features.paycoupon

import android.app.Activity
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.lanvetix.fast.app.ActivityStarter
import com.github.lanvetix.fast.finder.ViewFinder
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.features.other.AdvancedFeatureAddSuccessActivity
import com.dortatec.business.supports.dpToPx
import com.dortatec.business.supports.decoration.SpacingItemDecoration
import com.dortatec.business.widget.VideoPlayer
import com.dortatec.sdk.coupon.feature.parser.FeatureDetailObject

@Suppress("LeakingThis")
interface FeatureDetailView : LoadingView {

    fun onAddSuccess(id: Int)

    fun showDetail(data: FeatureDetailObject)

    fun unsubscribeAll()

    fun getView()

    abstract class FeatureDetailViewImpl : LoadingView.LoadingViewImpl(), FeatureDetailView {

        // Every view is lateinit, so reading one before initDialog or initLoadingView throws
        // UninitializedPropertyAccessException. initLoadingView binds only the recycler, scroll
        // root and three section texts, so showDetail, which touches mIcon, mTitle and mContent,
        // needs initDialog.
        private lateinit var mRecyclerView: RecyclerView
        private lateinit var mScrollViewRoot: NestedScrollView
        private lateinit var mIcon: ImageView
        private lateinit var mTitle: TextView
        private lateinit var mContent: TextView
        private lateinit var mIntroduceContent: TextView
        private lateinit var mSceneContent: TextView
        private lateinit var mUsageContent: TextView
        private lateinit var mAddFeature: TextView

        // One adapter serves both setup paths; bindDetail replaces its whole list on each call.
        private val previewAdapter: BaseQuickAdapter<FeatureDetailObject.Preview, BaseViewHolder> =
                object : BaseQuickAdapter<FeatureDetailObject.Preview, BaseViewHolder>(R.layout.item_pic_preview) {

                    override fun convert(helper: BaseViewHolder, previewBean: FeatureDetailObject.Preview) {
                        // A video item shows the shade and player overlays over its thumbnail,
                        // while a picture hides them and shows its own url. A null thumbnail or
                        // url is turned into an empty string before loading.
                        val vUrl = if (!previewBean.isPic) {
                            // 显示视频地址的预览图
                            helper.setVisible(R.id.shade, true).setVisible(R.id.player, true)
                            previewBean.thumbnail ?: ""
                        } else {
                            // 显示图片
                            helper.setVisible(R.id.shade, false).setVisible(R.id.player, false)
                            previewBean.url ?: ""
                        }
                        loadPreview(helper, vUrl)
                    }
                }

        // Opens the success screen for this id, then finishes the host so back navigation does not
        // return to the detail page.
        override fun onAddSuccess(id: Int) {
            ActivityStarter.start(hostActivity, AdvancedFeatureAddSuccessActivity::class.java, com.github.lanvetix.fast.a.IntentBuilder { intent ->
                intent.putExtra("id", id)
            })
            hostActivity.finish()
        }

        private fun loadPreview(helper: BaseViewHolder, vUrl: String) {
            Glide.with(hostActivity).load(vUrl).placeholder(R.mipmap.image_holder).centerCrop().crossFade().into(helper.getView<ImageView>(R.id.pic_preview))
        }


        override fun initDialog(container: Activity) {
            super.initDialog(container)
            mIcon = ViewFinder.findView(R.id.feature_icon, container)
            mTitle = ViewFinder.findView(R.id.feature_title, container)
            mContent = ViewFinder.findView(R.id.feature_content, container)
            mRecyclerView = ViewFinder.findView(R.id.feature_pic_preview_content, container)
            mScrollViewRoot = ViewFinder.findView(R.id.scroll_view_root, container)
            mIntroduceContent = ViewFinder.findView(R.id.feature_introduce_content, container)
            mSceneContent = ViewFinder.findView(R.id.feature_usage_scene_content, container)
            mUsageContent = ViewFinder.findView(R.id.feature_usage_know_content, container)
            mAddFeature = ViewFinder.findView(R.id.feature_add, container)

            mAddFeature.setOnClickListener {
                unsubscribeAll()
            }

            setupRecycler()
        }

        override fun showDetail(data: FeatureDetailObject) {
            //填充头部信息
            Glide.with(hostActivity).load(data.icon).centerCrop().crossFade().into(mIcon)
            mTitle.text = data.title
            // The user count from the data is formatted into the _d_user_usage string resource.
            mContent.text = hostActivity.getString(R.string._d_user_usage, data.users)

            bindDetail(data)
        }

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            mRecyclerView = ViewFinder.findView(R.id.feature_pic_preview_content, container)
            mScrollViewRoot = ViewFinder.findView(R.id.scroll_view_root, container)
            mIntroduceContent = ViewFinder.findView(R.id.feature_introduce_content, container)
            mSceneContent = ViewFinder.findView(R.id.feature_usage_scene_content, container)
            mUsageContent = ViewFinder.findView(R.id.feature_usage_know_content, container)

            setupRecycler()
            (hostActivity as PayCouponTabActivity).getTabView().setListener(object : PayCouponFeatureView.FeatureSelectListener {
                override fun onFeatureSelected(data: FeatureDetailObject) {
                    bindDetail(data)
                }
            })
        }

        // Lays previews out horizontally with a 7dp item spacing and attaches the shared adapter.
        // It then calls getView so the outer scroll view, not the list, handles vertical scrolling
        // and focus.
        private fun setupRecycler() {
            val manager = LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL,
                    false)
            mRecyclerView.layoutManager = manager
            val dp7 = dpToPx(7f).toInt()
            mRecyclerView.addItemDecoration(SpacingItemDecoration().setSpacing(0, 0, dp7, 0))
            mRecyclerView.adapter = previewAdapter
            getView()
            previewAdapter.setOnItemClickListener({ _: BaseQuickAdapter<*, *>?, _: View, position: Int ->
                val previewBean = previewAdapter.getItem(position)
                // A null item or a picture item does nothing on tap. For a video, its url is
                // passed on to a.a.i with this host activity.
                if (previewBean != null && !previewBean.isPic) {
                    val url = previewBean.url
                    a.a.i.setMediaInterface(VideoPlayer())
                    a.a.i.a(hostActivity, a.a.i::class.java, url)
                }
            })

        }

        // Public so the tab listener can refill the introduction, scenes and notice texts and swap
        // the preview list without touching the header.
        fun bindDetail(data: FeatureDetailObject) {
            //填充功能介绍部分
            mIntroduceContent.text = data.description
            mSceneContent.text = data.scenes
            mUsageContent.text = data.notice
            previewAdapter.setNewData(data.preview)
        }

        // With nested scrolling off, the outer NestedScrollView drives vertical scrolling while
        // the list scrolls only sideways.
        override fun getView() {
            mRecyclerView.isNestedScrollingEnabled = false
            mRecyclerView.isFocusable = false
            mRecyclerView.isFocusableInTouchMode = false
            // 由外层滚动布局获取焦点
            mScrollViewRoot.requestFocus()
        }

        val isPlaying: Boolean
            get() = a.a.g.b()

        fun releasePlayer() {
            a.a.g.a()
        }

    }
}
