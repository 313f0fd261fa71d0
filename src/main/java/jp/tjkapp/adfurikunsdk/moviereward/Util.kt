/*
 * Converts dp to pixels rounded to the nearest: 10 dp at density 1.5 is 15.5, which gives 15.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context

object Util {
    fun convertDpToPx(context: Context, dp: Int): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
