package com.dortatec.business.accounts.password

import android.app.Activity

/**
 * The forget-password screen: the province/city picker of LocationView, fed by LocationPresenter.
 */
interface ForgetPasswordView : LocationView {

    abstract class ForgetPasswordViewImpl : LocationView.LocationViewImpl(), ForgetPasswordView {

        private val presenter: LocationPresenter = LocationPresenter.LocationPresenterImpl(this)

        // The provinces are asked for once the views and the loading dialog exist.
        override fun initDialog(container: Activity) {
            super.initDialog(container)
            presenter.loadProvinces()
        }

        // A picked city lists its parks.
        override fun loadCities(cityId: Int) {
            presenter.loadCities(cityId)
        }
    }
}
