/*
 * Colours a clickable span's text and passes taps to a lambda.
 */
package span

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 类描述: 可点击的彩色文字，color 为 "#RRGGBB"
 */
class ClickableColorSpan(private val color: String, private val onClick: (View) -> Unit) : ClickableSpan() {

    override fun onClick(widget: View) = onClick.invoke(widget)

    override fun updateDrawState(ds: TextPaint) {
        // parseColor throws IllegalArgumentException for an unparsable string. super is not
        // called, so the default link colour and underline are not applied.
        ds.color = Color.parseColor(color)
    }
}
