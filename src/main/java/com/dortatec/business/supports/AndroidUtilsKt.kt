/*
 * Thin helpers over the application-wide resources and context held by BusinessApplication: unit
 * conversion, resource lookup, layout inflation, Bundle filling by runtime type, and keyboard and
 * toast handling on an Activity. The conversion and resource helpers read
 * BusinessApplication.RESOURCES rather than a passed context, and inflate2 defaults to
 * BusinessApplication.CONTEXT. Where a helper exists twice, the form with an Of JvmName delegates
 * to the other, so Java callers see two distinct names.
 */
@file:JvmName("AndroidUtilsKt")

package com.dortatec.business.supports

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.content.res.ResourcesCompat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.dortatec.business.BusinessApplication
import java.io.Serializable

/**
 * Converts with the application's display metrics rather than any screen's own context. For
 * example, 16dp at density 2.0 gives 32f. The result is an unrounded Float.
 */
fun dpToPx(dp: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, BusinessApplication.RESOURCES.displayMetrics)

/**
 * Uses the scaled density, which includes the user's font-size setting, so the same sp can give
 * different pixels on the same device.
 */
fun spToPx(sp: Float)
        = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, BusinessApplication.RESOURCES.displayMetrics)

/**
 * Resolved against the application resources, so it follows the application's configuration rather
 * than an activity's.
 */
fun getString2(id: Int) =
        BusinessApplication.RESOURCES.getString(id)

/** [getString2] called on the resource id. */
@JvmName("getString2Of")
fun Int.getString2() = getString2(this)


/**
 * The !! turns a null drawable into a NullPointerException instead of returning null. No theme is
 * passed, so theme attributes in the drawable are not resolved.
 */
fun getDrawable(id: Int) =
        ResourcesCompat.getDrawable(BusinessApplication.RESOURCES, id, null)!!


/**
 * Like getDrawable, no theme is passed, so theme attributes in a colour state list are not
 * resolved.
 */
fun getColor(id: Int) =
        ResourcesCompat.getColor(BusinessApplication.RESOURCES, id, null)


/**
 * Stores each pair under its key with the Bundle putter chosen by the value's runtime type, and
 * returns the same Bundle for chaining. A later pair that reuses a key overwrites the earlier
 * value.
 */
fun Bundle.putParams(vararg params: Pair<String, Any?>): Bundle {
    params
            .forEach { pair ->
                (pair.first to pair.second).apply {
                    // The when takes the first branch that matches, from the top down, so a value
                    // of several types gets the earliest listed putter. Null values and values
                    // that match no branch are skipped without error.
                    when (second) {
                        is Int -> putInt(first, second as Int)
                        is IntArray -> putIntArray(first, second as IntArray)
                        is Long -> putLong(first, second as Long)
                        is LongArray -> putLongArray(first, second as LongArray)
                        is CharSequence -> putCharSequence(first, second as CharSequence)
                        is String -> putString(first, second as String)
                        is Float -> putFloat(first, second as Float)
                        is FloatArray -> putFloatArray(first, second as FloatArray)
                        is Double -> putDouble(first, second as Double)
                        is DoubleArray -> putDoubleArray(first, second as DoubleArray)
                        is Char -> putChar(first, second as Char)
                        is CharArray -> putCharArray(first, second as CharArray)
                        is Short -> putShort(first, second as Short)
                        is ShortArray -> putShortArray(first, second as ShortArray)
                        is Boolean -> putBoolean(first, second as Boolean)
                        is BooleanArray -> putBooleanArray(first, second as BooleanArray)
                        is SparseSerializableArray<*> -> putSerializable(first, second as Serializable)
                        is Serializable -> putSerializable(first, second as Serializable)
                        is Parcelable -> putParcelable(first, second as Parcelable)
                        is Bundle -> putAll(second as Bundle)

                    // Array supports
                        is Array<*>
                        -> {
                            // Reads the array's declared element class at runtime rather than
                            // inspecting its elements.
                            val entryType = (second as Array<*>).javaClass.componentType
                            when {
                            // The type is Parcelable
                                Parcelable::class.java.isAssignableFrom(entryType)
                                -> putParcelableArray(first, second as Array<Parcelable>)

                            }
                        }
                    }
                }
            }
    return this
}

/**
 * With a null viewGroup, the root's layout_ attributes are not applied. attachToRoot only has effect
 * when a viewGroup is given.
 */
fun inflate2(layoutId: Int, viewGroup: ViewGroup? = null, attachToRoot: Boolean = false,
             context: Context = BusinessApplication.CONTEXT) =
        LayoutInflater.from(context).inflate(layoutId, viewGroup, attachToRoot)

/** [inflate2] called on the layout id. */
@JvmName("inflate2Of")
fun Int.inflate2(viewGroup: ViewGroup? = null, attachToRoot: Boolean = false,
                 context: Context = BusinessApplication.CONTEXT) =
        inflate2(this, viewGroup, attachToRoot, context)

/** [hideKeyboard] for callers that pass the activity. */
@JvmName("hideKeyboardOf")
fun hideKeyboard(activity: Activity) = activity.hideKeyboard()

fun Activity.hideKeyboard(){
    val manager  = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Uses the decor view's window token, so the keyboard is hidden whichever view in the window
    // holds focus. Flag 0 requests no special hiding behaviour.
    manager.hideSoftInputFromWindow(this.window.decorView.windowToken, 0)
}

fun Activity.showToast(message: String){
    // Posted through runOnUiThread so that callers on background threads can show a toast; on the
    // UI thread it runs at once.
    runOnUiThread {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
