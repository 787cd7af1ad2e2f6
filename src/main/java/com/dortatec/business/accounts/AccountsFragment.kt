package com.dortatec.business.accounts

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dortatec.business.R
import com.dortatec.business.accounts.role.GuidedMerchantMenu
import com.dortatec.business.accounts.role.ManagerMenu
import com.dortatec.business.accounts.role.MerchantMenu
import com.dortatec.business.accounts.role.SaleMenu
import com.dortatec.business.accounts.role.StaffMenu
import com.dortatec.business.base.TitleBarFragment
import com.dortatec.business.eventbus.MessageEvent
import com.dortatec.business.supports.UserPreferences
import com.dortatec.sdk.coupon.user.login.Role
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.properties.Delegates

class AccountsFragment : TitleBarFragment() {

    // 已登录的管理员身份
    private val loggedIn by lazy { UserPreferences.isManager() }
    private val role by lazy { UserPreferences.getRole() }

    private val merchantView by lazy {
        object : GuidedMerchantMenu.GuidedMerchantMenuImpl() {
            override fun getHostActivity(): Activity {
                return this@AccountsFragment.hostActivity
            }
        }
    }


    /**
     * 酒店商户
     */
    private val hotelMerchantView by lazy {
        object : MerchantMenu.MerchantMenuImpl() {
            override fun getHostActivity(): Activity {
                return this@AccountsFragment.hostActivity
            }
        }
    }

    /**
     * 酒店员工
     */
    private val clerkView by lazy {
        object : SaleMenu.SaleMenuImpl() {
            override fun getHostActivity(): Activity {
                return this@AccountsFragment.hostActivity
            }
        }
    }

    /**
     * 酒店经纪人

     */
    private val hotelStaffAccountView by lazy {
        object : StaffMenu.StaffMenuImpl() {
            override fun getHostActivity(): Activity {
                return this@AccountsFragment.hostActivity
            }
        }
    }


    /**
     * 酒店经理
     */
    private val hotelManagerAccountView by lazy {
        object : ManagerMenu.ManagerMenuImpl() {
            override fun getHostActivity(): Activity {
                return this@AccountsFragment.hostActivity
            }
        }
    }

    private var accountView by Delegates.notNull<AccountsView>()
    private var presenter by Delegates.notNull<AccountsPresenter>()

    private fun refreshActions() {
        if (loggedIn) {
            // 需要刷新收信箱
            presenter.loadMessages()
        } else {
            // 如果不是管理员身份，则刷新个人信息
            presenter.loadUserInfo()
        }
        if (role == Role.HOTEL_STAFF) {
            // 如果是酒店员工身份，则刷新个人信息
            presenter.loadUserInfo()
        }
    }

    private var viewCache2: HashMap<Int?, View?>? = null

    fun findCachedView(layoutResId: Int): View? {
        val viewCache = viewCache2 ?: HashMap<Int?, View?>().apply {
            viewCache2 = this
        }
        var view: View? = viewCache[layoutResId]
        if (view == null) {
            val root = this.view ?: return null
            view = root.findViewById(layoutResId)
            viewCache[layoutResId] = view
        }
        return view
    }

    override fun createTitleBar(inflater: LayoutInflater, parent: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.action_message, parent).apply {
            accountView.initActionBar(this)
        }
    }

    override fun onLazyLoad() {
        // 数据状态初始化
        refreshActions()
        if (accountView is GuidedMerchantMenu) {
            // 清除指导人登录信息
            merchantView.logout()
        }
    }

    override fun onContentCreated(view: View, savedInstanceState: Bundle?) {
        accountView.initLoadingView(view)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_accounts, container, false)
    }

    fun clearViewCache() {
        viewCache2?.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        accountView = when (UserPreferences.getRole()) {
            Role.HOTEL_MERCHANT -> hotelMerchantView
            Role.CLERK, Role.HOTEL_CLERK -> clerkView
            Role.HOTEL_MEETING_MANAGER, Role.HOTEL_MANAGER -> hotelManagerAccountView
            Role.HOTEL_STAFF -> hotelStaffAccountView
            else -> merchantView
        }
        presenter = AccountsPresenter.AccountsPresenterImpl(accountView)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        presenter.unsubscribeAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onResume() {
        super.onResume()
        refreshActions()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(R.id.ll_kefu) as LinearLayout).setOnClickListener {
            context?.startActivity(com.githang.android.snippet.a.a_2.a(""))
        }
    }

    @Subscribe
    fun updatePermission(event: MessageEvent) {
        if (event.isRefresh) {
            if (loggedIn) {
                // 更新信箱
                presenter.loadMessages()
            }
        }
    }
}
