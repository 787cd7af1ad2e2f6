package com.drarivel.upgrade.ui

/**
 * 向用户展示升级信息的界面（例如升级弹窗）。弹窗本身由 [IUpgradeUI] 描述，
 * 下载过程中的界面由 [com.drarivel.upgrade.download.DownloadBuilder] 描述。
 */
interface UpgradeInfo
