/*
 * Sets up the one shared HTTP client for the coupon service. On first use of CouponClient, its
 * init block names the JSON fields for responses and lists and registers one parser per model
 * type. init() then builds the OkHttp client and gives RetrofitProvider a ConfigProvider that
 * joins that client with BASE_URL. Each request passes HeaderInterceptor, then TokenInterceptor,
 * then the optional logger, in the order they are added. The token supplier and version string
 * stored by init() are read on every request, and setBaseUrl must run before the config is first
 * read.
 */
package com.dortatec.sdk.coupon

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dortatec.logging.interceptor.LoggingInterceptor
import com.dortatec.sdk.coupon.cart.CartObject
import com.dortatec.sdk.coupon.cart.CartObjectParser
import com.dortatec.sdk.coupon.commodity.CommodityObject
import com.dortatec.sdk.coupon.commodity.CommodityParser
import com.dortatec.sdk.coupon.contact.ContactObject
import com.dortatec.sdk.coupon.contact.ContactParser
import com.dortatec.sdk.coupon.coupon.CouponObject
import com.dortatec.sdk.coupon.coupon.CouponParser
import com.dortatec.sdk.coupon.coupon.LimitObject
import com.dortatec.sdk.coupon.coupon.LimitParser
import com.dortatec.sdk.coupon.coupon.OverageGroup
import com.dortatec.sdk.coupon.coupon.OverageGroupParser
import com.dortatec.sdk.coupon.coupon.OverageObject
import com.dortatec.sdk.coupon.coupon.OverageParser
import com.dortatec.sdk.coupon.coupon.balance.BalanceObject
import com.dortatec.sdk.coupon.coupon.balance.BalanceParser
import com.dortatec.sdk.coupon.coupon.items.CouponItemsObject
import com.dortatec.sdk.coupon.coupon.items.CouponItemsParser
import com.dortatec.sdk.coupon.coupon.overtime.OverTimeCouponObject
import com.dortatec.sdk.coupon.coupon.overtime.OverTimeCouponParser
import com.dortatec.sdk.coupon.coupon.quick.CreateReportObject
import com.dortatec.sdk.coupon.coupon.quick.CreateReportParser
import com.dortatec.sdk.coupon.coupon.quick.QuickCouponParser
import com.dortatec.sdk.coupon.coupon.quick.TimeRange
import com.dortatec.sdk.coupon.coupon.statistics.BalancesReturnParser
import com.dortatec.sdk.coupon.coupon.statistics.CouponDetailObject
import com.dortatec.sdk.coupon.coupon.statistics.CouponDetailParser
import com.dortatec.sdk.coupon.coupon.statistics.Chart
import com.dortatec.sdk.coupon.coupon.statistics.HotelRecordDetailObject
import com.dortatec.sdk.coupon.coupon.statistics.HotelRecordDetailParser
import com.dortatec.sdk.coupon.coupon.statistics.HotelStatics
import com.dortatec.sdk.coupon.coupon.statistics.HotelStaticsParser
import com.dortatec.sdk.coupon.coupon.statistics.IntPair
import com.dortatec.sdk.coupon.coupon.statistics.SendMan
import com.dortatec.sdk.coupon.coupon.statistics.SendManParser
import com.dortatec.sdk.coupon.coupon.statistics.StaticsObject
import com.dortatec.sdk.coupon.coupon.statistics.StaticsParser
import com.dortatec.sdk.coupon.coupon.statistics.StatisticsLimitDetailObject
import com.dortatec.sdk.coupon.coupon.statistics.StatisticsLimitDetailParser
import com.dortatec.sdk.coupon.coupon.statistics.StatisticsObject
import com.dortatec.sdk.coupon.coupon.statistics.StatisticsParser
import com.dortatec.sdk.coupon.coupon.statistics.recharge.RechargeRecord
import com.dortatec.sdk.coupon.coupon.statistics.recharge.RechargeRecordParser
import com.dortatec.sdk.coupon.feature.parser.BankAccount
import com.dortatec.sdk.coupon.feature.parser.BankAccountParser
import com.dortatec.sdk.coupon.feature.parser.StatisticsParser as ChartParser
import com.dortatec.sdk.coupon.feature.parser.FeatureDetailObject
import com.dortatec.sdk.coupon.feature.parser.FeatureDetailParser
import com.dortatec.sdk.coupon.feature.parser.FeatureItemsObject
import com.dortatec.sdk.coupon.feature.parser.FeatureItemsParser
import com.dortatec.sdk.coupon.feature.parser.FeatureSetConfigObject
import com.dortatec.sdk.coupon.feature.parser.FeatureSetConfigParser
import com.dortatec.sdk.coupon.feature.parser.SendCouponRecordItem
import com.dortatec.sdk.coupon.feature.parser.SendCouponRecordParser
import com.dortatec.sdk.coupon.hotel.FloorList
import com.dortatec.sdk.coupon.hotel.HotelCouponObject
import com.dortatec.sdk.coupon.hotel.HotelCouponParser
import com.dortatec.sdk.coupon.hotel.HotelFloorParser
import com.dortatec.sdk.coupon.hotel.RoomVPLCouponObject
import com.dortatec.sdk.coupon.hotel.RoomVPLCouponParser
import com.dortatec.sdk.coupon.message.inbox.InboxMessageParser
import com.dortatec.sdk.coupon.message.inbox.Mailbox
import com.dortatec.sdk.coupon.message.inbox.MailboxParser
import com.dortatec.sdk.coupon.message.inbox.MessageRecord
import com.dortatec.sdk.coupon.order.OnSaleCouponObject
import com.dortatec.sdk.coupon.order.OnSaleCouponParser
import com.dortatec.sdk.coupon.order.OrderDetailObject
import com.dortatec.sdk.coupon.order.OrderDetailParser
import com.dortatec.sdk.coupon.order.OrderNumberObject
import com.dortatec.sdk.coupon.order.OrderNumberParser
import com.dortatec.sdk.coupon.order.OrderObject
import com.dortatec.sdk.coupon.order.OrderParser
import com.dortatec.sdk.coupon.order.PayBillObject
import com.dortatec.sdk.coupon.order.PayBillParser
import com.dortatec.sdk.coupon.order.PayConfigObject
import com.dortatec.sdk.coupon.order.PayConfigParser
import com.dortatec.sdk.coupon.plate.PlateCharge
import com.dortatec.sdk.coupon.plate.PlateChargeParser
import com.dortatec.sdk.coupon.plate.PlateObject
import com.dortatec.sdk.coupon.plate.PlateObjectParser
import com.dortatec.sdk.coupon.seller.SellerDetailObject
import com.dortatec.sdk.coupon.seller.SellerDetailParser
import com.dortatec.sdk.coupon.seller.SellerObject
import com.dortatec.sdk.coupon.seller.SellerParser
import com.dortatec.sdk.coupon.supplier.ValueSupplier
import com.dortatec.sdk.coupon.upgrade.VersionUpgrade
import com.dortatec.sdk.coupon.upgrade.VersionUpgradeParser
import com.dortatec.sdk.coupon.user.info.UserInfoObject
import com.dortatec.sdk.coupon.user.info.UserInfoParser
import com.dortatec.sdk.coupon.user.login.BannerInfo
import com.dortatec.sdk.coupon.user.login.BannerInfoParser
import com.dortatec.sdk.coupon.user.login.LoginModel
import com.dortatec.sdk.coupon.user.login.LoginModelParser
import com.dortatec.sdk.coupon.user.login.Mall
import com.dortatec.sdk.coupon.user.login.MallParser
import com.dortatec.sdk.coupon.user.login.Province
import com.dortatec.sdk.coupon.user.login.ProvinceParser
import com.dortatec.sdk.coupon.user.meeting.MeetingDetailObject
import com.dortatec.sdk.coupon.user.meeting.MeetingDetailParser
import com.dortatec.sdk.coupon.user.meeting.MeetingSummary
import com.dortatec.sdk.coupon.user.meeting.MeetingSummaryParser
import com.dortatec.sdk.http.ConfigProvider
import com.dortatec.sdk.http.ObjectParserRegistry
import com.dortatec.sdk.http.RetrofitConfig
import com.dortatec.sdk.http.RetrofitProvider
import com.dortatec.sdk.http.ext.ListConverter
import com.dortatec.sdk.http.ext.ResponseConverter
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory

object CouponClient {
    /**
     * Content type of every body that TokenInterceptor writes; the !! asserts that the fixed
     * string parsed, so a typo here would fail when the object loads.
     */
    val mediaType = MediaType.parse("application/json; charset=UTF-8")!!
    /**
     * The three timeouts are whole seconds; init() converts them to Long and passes
     * TimeUnit.SECONDS to the builder.
     */
    private var connectTimeout = 20
    private var readTimeout = 20
    private var writeTimeout = 20
    /**
     * Assigned only by init(); TokenInterceptor calls get() on it per request, so reading it
     * before init() throws UninitializedPropertyAccessException.
     */
    lateinit var TOKEN_LOADER: ValueSupplier<String>
    /**
     * Read lazily by the config getter, not by init(), so it may be set before or after init() but
     * must be set before RetrofitProvider first asks for the config.
     */
    private lateinit var BASE_URL: HttpUrl
    private lateinit var APP_VERSION: String

    /**
     * Runs once, on the first access to CouponClient, so the converters and parsers are in place
     * before init() or any request can run.
     */
    init {
        // 配置响应及列表数据的字段名
        ResponseConverter.configure("status", "data", "msg", 0)
        // The field names and values are passed as they stand to ListConverter; the list parsing
        // that uses them happens inside that converter.
        ListConverter.configure("records", "tn", 1, "etime")

        // 注册各对象的解析器
        ObjectParserRegistry.register(LoginModel::class.java, LoginModelParser())
        ObjectParserRegistry.register(UserInfoObject::class.java, UserInfoParser())
        ObjectParserRegistry.register(CouponObject::class.java, CouponParser())
        ObjectParserRegistry.register(SellerObject::class.java, SellerParser())
        ObjectParserRegistry.register(SellerDetailObject::class.java, SellerDetailParser())
        ObjectParserRegistry.register(PlateObject::class.java, PlateObjectParser())
        ObjectParserRegistry.register(OrderObject::class.java, OrderParser.instance)
        ObjectParserRegistry.register(OrderDetailObject::class.java, OrderDetailParser())
        ObjectParserRegistry.register(OrderNumberObject::class.java, OrderNumberParser())
        ObjectParserRegistry.register(PayBillObject::class.java, PayBillParser())
        ObjectParserRegistry.register(PayConfigObject::class.java, PayConfigParser())
        ObjectParserRegistry.register(CommodityObject::class.java, CommodityParser())
        ObjectParserRegistry.register(CartObject::class.java, CartObjectParser())
        ObjectParserRegistry.register(ContactObject::class.java, ContactParser.getInstance)
        ObjectParserRegistry.register(CouponItemsObject::class.java, CouponItemsParser.getInstance())
        ObjectParserRegistry.register(BalanceObject::class.java, BalanceParser.getInstance())
        ObjectParserRegistry.register(StatisticsObject::class.java, StatisticsParser.instance)
        ObjectParserRegistry.register(LimitObject::class.java, LimitParser.getInstance())
        ObjectParserRegistry.register(PlateCharge::class.java, PlateChargeParser.instance)
        ObjectParserRegistry.register(OverageObject::class.java, OverageParser.getInstance())
        ObjectParserRegistry.register(OnSaleCouponObject::class.java, OnSaleCouponParser.instance)
        ObjectParserRegistry.register(OrderObject::class.java, OrderParser.instance)
        ObjectParserRegistry.register(StatisticsLimitDetailObject::class.java, StatisticsLimitDetailParser())
        ObjectParserRegistry.register(IntPair::class.java, BalancesReturnParser())
        ObjectParserRegistry.register(OverTimeCouponObject::class.java, OverTimeCouponParser())
        ObjectParserRegistry.register(CouponDetailObject::class.java, CouponDetailParser())
        ObjectParserRegistry.register(Mailbox::class.java, MailboxParser())
        ObjectParserRegistry.register(MessageRecord::class.java, InboxMessageParser())
        ObjectParserRegistry.register(TimeRange::class.java, QuickCouponParser())
        ObjectParserRegistry.register(CreateReportObject::class.java, CreateReportParser())
        ObjectParserRegistry.register(OverageGroup::class.java, OverageGroupParser())
        ObjectParserRegistry.register(RechargeRecord::class.java, RechargeRecordParser())
        ObjectParserRegistry.register(MeetingSummary::class.java, MeetingSummaryParser())
        ObjectParserRegistry.register(MeetingDetailObject::class.java, MeetingDetailParser())
        ObjectParserRegistry.register(Province::class.java, ProvinceParser())
        ObjectParserRegistry.register(Mall::class.java, MallParser())
        ObjectParserRegistry.register(FeatureItemsObject::class.java, FeatureItemsParser())
        ObjectParserRegistry.register(FeatureDetailObject::class.java, FeatureDetailParser())
        ObjectParserRegistry.register(FeatureSetConfigObject::class.java, FeatureSetConfigParser())
        ObjectParserRegistry.register(BankAccount::class.java, BankAccountParser())
        ObjectParserRegistry.register(HotelCouponObject::class.java, HotelCouponParser())
        ObjectParserRegistry.register(RoomVPLCouponObject::class.java, RoomVPLCouponParser())
        ObjectParserRegistry.register(FloorList::class.java, HotelFloorParser())
        ObjectParserRegistry.register(SendCouponRecordItem::class.java, SendCouponRecordParser())
        ObjectParserRegistry.register(Chart::class.java, ChartParser())
        ObjectParserRegistry.register(StaticsObject::class.java, StaticsParser())
        ObjectParserRegistry.register(HotelRecordDetailObject::class.java, HotelRecordDetailParser())
        ObjectParserRegistry.register(HotelStatics::class.java, HotelStaticsParser())
        ObjectParserRegistry.register(VersionUpgrade::class.java, VersionUpgradeParser())
        ObjectParserRegistry.register(SendMan::class.java, SendManParser())
        ObjectParserRegistry.register(BannerInfo::class.java, BannerInfoParser())
    }

    /**
     * 初始化操作
     *
     * @param loader       用于获取认证Token的回调接口.
     * @param enableLog    true则添加日志拦截器.
     * @param versionName  应用版本号，用于请求头Accept-Version.
     */
    fun init(loader: ValueSupplier<String>?, enableLog: Boolean, versionName: String) {
        // A null supplier is rejected at once with a NullPointerException that has no message,
        // before any state is changed.
        if (loader == null) {
            throw NullPointerException()
        }
        // HeaderInterceptor reads APP_VERSION on every request. It is assigned before the
        // interceptors are created below, so it is always set by the time they run.
        APP_VERSION = versionName
        TOKEN_LOADER = loader
        // OkHttp application interceptors run in the order they are added, and each sees the
        // request as changed by the ones before it. Header and token changes therefore happen
        // before logging.
        val builder = OkHttpClient.Builder()
                .connectTimeout(connectTimeout.toLong(), TimeUnit.SECONDS)
                .readTimeout(readTimeout.toLong(), TimeUnit.SECONDS)
                .writeTimeout(writeTimeout.toLong(), TimeUnit.SECONDS)
                .addInterceptor(HeaderInterceptor())
                .addInterceptor(TokenInterceptor())
                .retryOnConnectionFailure(true)
        // The logger is added last, so when enabled it records the final headers and any body that
        // TokenInterceptor put in.
        if (enableLog) {
            builder.addInterceptor(LoggingInterceptor())
        }
        val client = builder.build()
        // The getter builds a new RetrofitConfig on each read, using the current BASE_URL and the
        // client built above. A later setBaseUrl call is therefore seen by any later read of
        // config.
        RetrofitProvider.setConfigProvider(object : ConfigProvider {
            override val config: RetrofitConfig
                get() = RetrofitConfig.ConfigBuilder()
                        .addConverterFactory(JsonRequestConverterFactory.create())
                        //使用rxjava的CallAdapter
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .setBaseUrl(BASE_URL)
                        .setClient(client)
                        .build()
        })
    }

    /**
     * 设置服务器地址
     * @param url
     */
    fun setBaseUrl(url: String?) {
        // An empty string fails require with IllegalArgumentException, so BASE_URL keeps its
        // previous value.
        require(!(url == null || url.isEmpty())) { "Illegal URL： ${url!!}" }
        BASE_URL = HttpUrl.parse(url)!!
    }

    /**
     * 自动处理token的拦截器
     */
    private class TokenInterceptor : Interceptor {
        /**
         * Fills in a JSON body holding the token only when a request has a body object that
         * reports no content. Requests with no body and requests with real content go through
         * unchanged.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            // Post请求，自动添加上token
            if (request.body() == null) {
                return chain.proceed(request)
            }
            val body = request.body()
            // contentLength() is 0 for an empty body and -1 when the length is unknown. Both
            // values fall through to the replacement below, and only a known positive length is
            // kept as is.
            if (body!!.contentLength() > 0) {
                return chain.proceed(request)
            }
            // The fastjson object is sized for its single possible entry. If the supplier returns
            // null, the body is sent as an empty JSON object.
            val json = JSONObject(1)
            if (TOKEN_LOADER.get() != null) {
                json["token"] = TOKEN_LOADER.get()
            }
            // The original HTTP method is kept, and the empty body is swapped for the JSON bytes
            // with the UTF-8 JSON media type. For example, a POST with an empty body and a token
            // of "abc" is sent as {"token":"abc"}.
            val newRequest = request.newBuilder()
                    .method(request.method(), RequestBody.create(mediaType, JSON.toJSONBytes(json)))
                    .build()
            return chain.proceed(newRequest)
        }
    }

    /**
     * 添加通用请求头的拦截器
     */
    private class HeaderInterceptor : Interceptor {
        /**
         * header() replaces any value already set under the same name. With versionName "2.1",
         * Accept-Version is sent as "V2.1" on every request.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val newRequest = chain.request()
                    .newBuilder()
                    .header("User-Agent", "AcmeAPIClientAndroid")
                    .header("Accept-Version", "V" + APP_VERSION)
                    .build()
            return chain.proceed(newRequest)
        }
    }
}
