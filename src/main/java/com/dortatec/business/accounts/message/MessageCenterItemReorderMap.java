/*
 * Holds two MessageCenterItem tables, each indexed by ordinal and giving a case number for a
 * switch. Both put SYSTEM last, at 5, after RETURN and OVERDUE. The first is created at
 * declaration and the second in the static block.
 */
package com.dortatec.business.accounts.message;

// Maps enum ordinals to the case indices used by switch statements.
@kotlin.Metadata
public final class MessageCenterItemReorderMap {
    public static final int[] $SwitchMap$com$dortatec$business$accounts$message$MessageCenterItem = new int[MessageCenterItem.values().length];
    public static final int[] $SwitchMap$com$dortatec$business$accounts$message$MessageCenterItem$;

    static {
        // Compared with MessageCenterItemIndexMap, RETURN moves from 4 to 3, OVERDUE from 5 to 4
        // and SYSTEM from 3 to 5, so the two maps cannot be swapped for each other.
        $SwitchMap$com$dortatec$business$accounts$message$MessageCenterItem[MessageCenterItem.AUTHORITY.ordinal()] = 1;
        $SwitchMap$com$dortatec$business$accounts$message$MessageCenterItem[MessageCenterItem.RECHARGE.ordinal()] = 2;
        $SwitchMap$com$dortatec$business$accounts$message$MessageCenterItem[MessageCenterItem.RETURN.ordinal()] = 3;
        $SwitchMap$com$dortatec$business$accounts$message$MessageCenterItem[MessageCenterItem.OVERDUE.ordinal()] = 4;
        $SwitchMap$com$dortatec$business$accounts$message$MessageCenterItem[MessageCenterItem.SYSTEM.ordinal()] = 5;
        // Same values as the first table, stored in a separate array.
        $SwitchMap$com$dortatec$business$accounts$message$MessageCenterItem$ = new int[MessageCenterItem.values().length];
        $SwitchMap$com$dortatec$business$accounts$message$MessageCenterItem$[MessageCenterItem.AUTHORITY.ordinal()] = 1;
        $SwitchMap$com$dortatec$business$accounts$message$MessageCenterItem$[MessageCenterItem.RECHARGE.ordinal()] = 2;
        $SwitchMap$com$dortatec$business$accounts$message$MessageCenterItem$[MessageCenterItem.RETURN.ordinal()] = 3;
        $SwitchMap$com$dortatec$business$accounts$message$MessageCenterItem$[MessageCenterItem.OVERDUE.ordinal()] = 4;
        $SwitchMap$com$dortatec$business$accounts$message$MessageCenterItem$[MessageCenterItem.SYSTEM.ordinal()] = 5;
    }
}
