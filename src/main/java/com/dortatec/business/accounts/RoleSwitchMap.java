/*
 * Gives each listed Role a branch number from 1 to 7, indexed by the constant's ordinal, so code
 * can switch on a plain int. The array has one slot per Role value, so any Role not listed here
 * maps to 0.
 */
package com.dortatec.business.accounts;

import com.dortatec.sdk.coupon.user.login.Role;

import kotlin.Metadata;

/**
 * Role 枚举序号到 when 分支的映射
 */
@Metadata
public final class RoleSwitchMap {
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$user$login$Role = new int[Role.values().length];

    static {
        // Indexing by ordinal() at class load keeps these numbers correct even if the Role
        // constants are reordered.
        $SwitchMap$com$dortatec$sdk$coupon$user$login$Role[Role.MERCHANT.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$user$login$Role[Role.HOTEL_MERCHANT.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$user$login$Role[Role.CLERK.ordinal()] = 3;
        $SwitchMap$com$dortatec$sdk$coupon$user$login$Role[Role.HOTEL_CLERK.ordinal()] = 4;
        $SwitchMap$com$dortatec$sdk$coupon$user$login$Role[Role.HOTEL_MEETING_MANAGER.ordinal()] = 5;
        $SwitchMap$com$dortatec$sdk$coupon$user$login$Role[Role.HOTEL_MANAGER.ordinal()] = 6;
        $SwitchMap$com$dortatec$sdk$coupon$user$login$Role[Role.HOTEL_STAFF.ordinal()] = 7;
    }
}
