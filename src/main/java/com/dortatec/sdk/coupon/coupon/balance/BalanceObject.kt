/*
 * Groups the three balance lists that BalanceParser reads from one response.
 */
package com.dortatec.sdk.coupon.coupon.balance

import java.io.Serializable

class BalanceObject(
    val selfBalanceList: List<SelfBalanceObject>,
    val fixedBalanceList: List<FixedBalanceObject>,
    val commonBalanceList: List<CommonBalanceObject>
) : Serializable {

    companion object {
        /**
         * Fixed so that previously serialized instances still deserialize. Changing it breaks that
         * compatibility.
         */
        private const val serialVersionUID = -7418379516366821980L
    }

}
