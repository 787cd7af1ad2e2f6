package com.drarivel.upgrade.ui

import android.content.Context

/**
 * 用户在升级弹窗中的选择。
 */
interface IUserOptionCallback {

    /** 点击升级（或下载失败后的重试） */
    fun onUpgrade(context: Context)

    /** 关闭弹窗 */
    fun onCancel()
}
