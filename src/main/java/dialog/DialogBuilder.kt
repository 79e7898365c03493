/*
 * Builds a two-button AlertDialog from chained setters and then styles it. The setters only record
 * values. create builds the dialog from those values and keeps it. applyStyle then changes the
 * message view and the button colours of that kept dialog, so it must run after create. Button
 * clicks go to an OnButtonClickListener along with this builder, which can dismiss the dialog.
 */
package dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.widget.TextView

/**
 * 类描述: 标题、内容与确定/取消两个按钮的对话框；颜色为颜色资源 id
 */
class DialogBuilder(private val context: Context) {

    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var okText: CharSequence? = null
    private var cancelText: CharSequence? = null
    /**
     * These are colour resource ids and start at 0. applyStyle passes both to getColor, so each
     * needs a valid colour resource before it runs.
     */
    private var okTextColor = 0
    private var cancelTextColor = 0
    private var cancelable = true
    private var messageGravity = Gravity.CENTER
    /**
     * When the listener is null, clicks only close the dialog, through AlertDialog's default
     * dismissal.
     */
    private var listener: OnButtonClickListener? = null
    private var dialog: AlertDialog? = null

    /**
     * Each setter returns this builder through apply, so calls can be chained.
     */
    fun setTitle(title: CharSequence) = apply { this.title = title }

    fun setMessage(message: CharSequence) = apply { this.message = message }

    fun setOkText(okText: CharSequence) = apply { this.okText = okText }

    fun setOkTextColor(colorRes: Int) = apply { okTextColor = colorRes }

    fun setCancelText(cancelText: CharSequence) = apply { this.cancelText = cancelText }

    fun setCancelTextColor(colorRes: Int) = apply { cancelTextColor = colorRes }

    fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

    fun setOnButtonClickListener(listener: OnButtonClickListener) = apply { this.listener = listener }

    fun setMessageGravity(gravity: Int) = apply { messageGravity = gravity }

    fun create(): Dialog {
        // The values are read once here. Setters called after create do not change the dialog
        // already built.
        dialog = AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
            .setPositiveButton(okText) { _, _ -> listener?.onOkClick(this) }
            .setNegativeButton(cancelText) { _, _ -> listener?.onCancelClick(this) }
            .create()
        // dialog was assigned on the line above, so the !! does not throw here.
        return dialog!!
    }

    /** 在 create() 之后调用：内容的对齐方式、链接点击与按钮颜色 */
    fun applyStyle() {
        // Before create there is no dialog, and the call does nothing.
        val dialog = dialog ?: return
        // Dialog.create installs the content views without showing the dialog. Without it,
        // findViewById and getButton would find nothing before show.
        dialog.create()
        dialog.findViewById<TextView>(android.R.id.message)?.run {
            gravity = messageGravity
            // LinkMovementMethod lets ClickableSpans in the message, such as ClickableColorSpan,
            // respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getColor(okTextColor))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getColor(cancelTextColor))
    }

    /**
     * Does nothing before create.
     */
    fun dismiss() {
        dialog?.dismiss()
    }

    /**
     * Both callbacks get the builder, not the Dialog, so a handler closes the dialog with dismiss.
     */
    interface OnButtonClickListener {
        fun onOkClick(dialog: DialogBuilder)

        fun onCancelClick(dialog: DialogBuilder)
    }
}
