/*
 * Base UI that stores the user-option callback; reading it before updateCallback throws
 * IllegalStateException.
 */
package com.drarivel.upgrade.ui

import kotlin.properties.Delegates

abstract class AbstractUpgradeUI : IUpgradeUI {

    var callback : IUserOptionCallback by Delegates.notNull()
    fun updateCallback(callback: IUserOptionCallback) {
        this.callback = callback
    }
}
