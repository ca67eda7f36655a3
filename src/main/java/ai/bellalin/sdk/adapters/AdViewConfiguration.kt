/*
 * Groups a context with an optional parent view, its width and a convert view; only the context is
 * required.
 */
package ai.bellalin.sdk.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup

data class AdViewConfiguration(
    val context: Context,
    val parentView: ViewGroup?,
    val parentViewWidth: Int?,
    val convertView: View?
)
