package com.dortatec.business.supports.onresult

import android.content.Intent

/**
 * 基于RxJava的multi-callback activity result
 */
data class ActivityResultInfo(val resultCode: Int, val data: Intent?)
