/*
 * Holds one table that maps each listed MessageCenterItem constant, by ordinal, to a case number
 * from 1 to 5 that a switch branches on.
 */
package com.dortatec.business.accounts.message;

// Maps enum ordinals to the case indices used by switch statements.
@kotlin.Metadata
public final class MessageCenterItemIndexMap {
    public static final int[] $SwitchMap$com$dortatec$business$accounts$message$MessageCenterItem = new int[MessageCenterItem.values().length];

    static {
        // For example, SYSTEM reads 3 and OVERDUE reads 5, while any constant not listed reads 0.
        $SwitchMap$com$dortatec$business$accounts$message$MessageCenterItem[MessageCenterItem.AUTHORITY.ordinal()] = 1;
        $SwitchMap$com$dortatec$business$accounts$message$MessageCenterItem[MessageCenterItem.RECHARGE.ordinal()] = 2;
        $SwitchMap$com$dortatec$business$accounts$message$MessageCenterItem[MessageCenterItem.SYSTEM.ordinal()] = 3;
        $SwitchMap$com$dortatec$business$accounts$message$MessageCenterItem[MessageCenterItem.RETURN.ordinal()] = 4;
        $SwitchMap$com$dortatec$business$accounts$message$MessageCenterItem[MessageCenterItem.OVERDUE.ordinal()] = 5;
    }
}
