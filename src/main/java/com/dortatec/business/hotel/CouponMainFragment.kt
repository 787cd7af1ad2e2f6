package com.dortatec.business.hotel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.business.base.BaseFragment
import com.dortatec.business.hotel.coupon.HotelCouponFragment

class CouponMainFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coupon_main, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A HotelCouponFragment is added when the container does not already hold one.
        // commitAllowingStateLoss lets the commit run even after state is saved.
        if (childFragmentManager.findFragmentById(R.id.coupon_send) == null) {
            childFragmentManager.beginTransaction()
                    .add(R.id.coupon_send, HotelCouponFragment())
                    .commitAllowingStateLoss()
        }
    }

}
