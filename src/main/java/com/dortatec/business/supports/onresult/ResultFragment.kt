/*
 * A retained, view-less fragment that calls startActivityForResult for ActivityResultHelper and
 * routes each result back by request code. requestResult registers a PublishSubject when it is
 * subscribed to. onActivityResult looks up the code, emits one ActivityResultInfo, completes the
 * subject and removes the entry. The callbacks map is read and cleared the same way.
 */
package com.dortatec.business.supports.onresult

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.SparseArray
import rx.Observable
import rx.functions.Action0
import rx.subjects.PublishSubject

/**
 * Fragment for receive activity result.
 */
internal class ResultFragment : Fragment() {

    private val subjects: SparseArray<PublishSubject<ActivityResultInfo>> by lazy { SparseArray<PublishSubject<ActivityResultInfo>>() }
    private val callbacks: SparseArray<ActivityResultHelper.ResultCallback> by lazy { SparseArray<ActivityResultHelper.ResultCallback>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the fragment, and with it the pending subjects, across configuration changes, so a
        // result that arrives later still finds its subject.
        retainInstance = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // requestCode must between 0x000000 - 0x00FFFF
    private fun toRequestCode(value: Any): Int = value.hashCode() and 0xFFFF

    fun requestResult(intent: Intent): Observable<ActivityResultInfo> {
        val subject = PublishSubject.create<ActivityResultInfo>()
        // Nothing is launched until subscription, and each new subscription registers the subject
        // and starts the activity again.
        return subject.doOnSubscribe(Action0 {
            // The request code is the low 16 bits of a hash; for example, 0x12345678 becomes
            // 0x5678. Two pending subjects with the same low bits share a slot, and the later one
            // replaces the earlier.
            val requestCode = toRequestCode(subject.hashCode())
            subjects.put(requestCode, subject)
            startActivityForResult(intent, requestCode)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val subject = subjects.get(requestCode)
        if (subject != null) {
            subject.onNext(ActivityResultInfo(resultCode, data))
            subject.onCompleted()
        }
        // The entry is removed even when no subject was found, so each code is delivered at most
        // once.
        subjects.remove(requestCode)

        val callback = callbacks.get(requestCode)
        if (callback != null) {
            callback.onResult(resultCode, data)
        }
        callbacks.remove(requestCode)
    }

}
