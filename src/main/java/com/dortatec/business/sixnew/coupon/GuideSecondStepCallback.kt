/*
 * Singleton listener for the second newbie guide page; onLayoutInflated is empty, adding no
 * behaviour to the layout.
 */
package com.dortatec.business.sixnew.coupon

import android.view.View
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnLayoutInflatedListener

class GuideSecondStepCallback private constructor() :  OnLayoutInflatedListener {

    override fun onLayoutInflated(view: View?, controller: Controller?) {}

    companion object {
        val instance = GuideSecondStepCallback()
    }
}
