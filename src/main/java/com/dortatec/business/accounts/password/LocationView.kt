/*
 * Drives a location picker screen. A header with province and city toggles opens a LocationPopup,
 * and choosing a city requests that city's malls, which fill a RecyclerView list or show an empty
 * tip. Provinces arrive through setProvinces and are kept in a local list; the popup shows this
 * list and reports positions back into it. Arrow icons rotate up when the popup is opened from a
 * toggle and rotate back down through onTabChanged. loadCities is left to subclasses, which are
 * expected to fetch the malls and call showParkingNumbers.
 */
package com.dortatec.business.accounts.password

import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.DensityUtils
import com.dortatec.sdk.coupon.user.login.City
import com.dortatec.sdk.coupon.user.login.Mall
import com.dortatec.sdk.coupon.user.login.Province

interface LocationView : LoadingView {

    fun loadCities(cityId: Int)

    fun setProvinces(provinces: List<Province>?)

    fun showParkingNumbers(parkingNumbers: List<Mall>)

    abstract class LocationViewImpl : LoadingView.LoadingViewImpl(), LocationView {

        companion object

        // This view's own copy of the provinces; positions from onProvinceSelected index into it,
        // so the popup must be given this same list.
        private val provinces = mutableListOf<Province>()

        private lateinit var mHeadView: View
        private lateinit var mProvinceContainer: View
        private lateinit var mCityContainer: View
        private lateinit var mProvince: TextView
        private lateinit var mCity: TextView
        private lateinit var mProvinceImage: ImageView
        private lateinit var mCityImage: ImageView
        private lateinit var mRecycleList: RecyclerView
        private lateinit var mEmpty: TextView

        private lateinit var locationView: LocationPopup
        private var selectedProvince: Province? = null
        private var selectedCity: City? = null

        private val mallAdapter = ParkingNumberAdapter()

        // Binds every lateinit view from the activity layout, so no other member may touch the
        // views before this has run.
        override fun initDialog(container: Activity) {
            super.initDialog(container)
            mHeadView = container.findViewById(R.id.head_view)
            mProvinceContainer = container.findViewById(R.id.province_container)
            mCityContainer = container.findViewById(R.id.city_container)
            mProvince = container.findViewById(R.id.province_text) as TextView
            mCity = container.findViewById(R.id.city_text) as TextView
            mProvinceImage = container.findViewById(R.id.province_image) as ImageView
            mCityImage = container.findViewById(R.id.city_image) as ImageView
            mRecycleList = container.findViewById(R.id.mall_list) as RecyclerView
            mEmpty = container.findViewById(R.id.empty_tip) as TextView

            // locationListener is a property initializer, so it is already set when initDialog
            // runs after construction.
            locationView = LocationPopup(hostActivity, mHeadView, locationListener)
            mRecycleList.layoutManager = LinearLayoutManager(hostActivity)
            mRecycleList.addItemDecoration(object : RecyclerView.ItemDecoration() {

                override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
                    // Adds a 1dp top offset to every row, which spaces the mall rows as a thin
                    // divider.
                    outRect.set(0, DensityUtils.dpToPx(hostActivity, 1), 0, 0)
                }
            })
            mRecycleList.adapter = mallAdapter

            mProvinceContainer.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {
                    // The province header works as a toggle: it opens the province list with the
                    // arrow turned up, or closes the popup if anything is showing.
                    if (!locationView.isShowing) {
                        rotateArrowUp(mProvinceImage)
                        locationView.showProvinces(provinces)
                    } else {
                        locationView.dismiss3()
                    }
                }
            })

            mCityContainer.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {
                    // The city header does nothing until a province has been chosen, because the
                    // city list comes from selectedProvince.
                    if (null != selectedProvince) {
                        if (locationView.isShowing) {
                            locationView.dismiss3()
                        } else {
                            rotateArrowUp(mCityImage)
                            locationView.showCities(selectedProvince!!.cities)
                        }
                    }
                }
            })
        }

        private val locationListener = object : LocationPopup.LocationSelectedListener {
            override fun onProvinceSelected(position: Int) {
                // position comes from the popup and refers to this.provinces.
                selectedProvince = provinces[position]
                mProvince.text = provinces.get(position).name

                // 切换省份时，取消已选择的城市
                if (null != selectedCity && null != selectedProvince && null != locationView.selectedProvince && selectedProvince!!.name != locationView.selectedProvince!!.name) {
                    selectedCity!!.checked = false
                    mCity.text = hostActivity.resources.getText(R.string.city)
                }
            }

            override fun onCitySelected(city: City) {
                // 选中城市后，显示可用车位
                selectedCity = city
                mCity.text = city.name
                // The city id is passed to the subclass's loadCities, which supplies the mall
                // list.
                loadCities(city.id)
            }

            override fun onTabChanged(position: Int) {
                // Tab 0 belongs to the province arrow; any other tab position resets the city
                // arrow.
                when (position) {
                    0 -> rotateArrowDown(mProvinceImage)
                    else -> rotateArrowDown(mCityImage)
                }
            }
        }

        // Always animates from 180 to 0 degrees over 400 ms, matching the end angle of
        // rotateArrowUp rather than reading the current rotation.
        fun rotateArrowDown(arrowView: View) {
            val animator = ObjectAnimator.ofFloat(arrowView, "rotation", 180f, 0f) as ObjectAnimator
            animator.duration = 400
            animator.start()
        }

        private fun rotateArrowUp(arrowView: View) {
            val animator = ObjectAnimator.ofFloat(arrowView, "rotation", 0f, 180f) as ObjectAnimator
            animator.duration = 400
            animator.start()
        }

        // A null list leaves the provinces empty instead of keeping the old entries.
        override fun setProvinces(provinces: List<Province>?) {
            this.provinces.clear()
            if (null != provinces) {
                this.provinces.addAll(provinces)
            }
        }

        override fun showParkingNumbers(parkingNumbers: List<Mall>) {
            mallAdapter.setParkingNumbers(parkingNumbers)
            // Checks the adapter's copy after replacing it, so an empty result shows the
            // no-parking tip.
            if (mallAdapter.parkingNumbers.isEmpty()) {
                mEmpty.visibility = View.VISIBLE
                mEmpty.text = hostActivity.resources.getString(R.string.have_no_parking)
            } else {
                mEmpty.visibility = View.GONE
            }
        }
    }

}
