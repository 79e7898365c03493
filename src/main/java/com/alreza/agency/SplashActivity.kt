/*
 * Launch screen that draws full screen, extending into the display cutout on Android P and later.
 * On every resume it checks whether privacy agreement is stored. If not, it shows a privacy dialog
 * with a clickable policy link. Agreeing stores the flag and opens MainActivity after one second.
 * Declining opens an exit dialog, whose confirm button shows the privacy dialog again and whose
 * cancel button closes the screen.
 */
package com.alreza.agency

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.alreza.agency.ui.base.BaseMeActivity
import com.alreza.agency.ui.base.BaseWebViewActivity
import com.alreza.agency.utils.AppInfoUtil
import dialog.DialogBuilder
import prefs.InfoPre
import span.ClickableColorSpan

/**
 * 类描述: 启动页
 */
class SplashActivity : BaseMeActivity() {

    /**
     * Holds only the privacy dialog, so a repeated onResume can tell whether it is already up; the
     * exit dialog stays local.
     */
    private var dialog: Dialog? = null
    /**

     * 方法描述: 跳转

     */
    private fun doPermission() {
        if (isAgency) {
            var appInfoPre = InfoPre.getInstance(this@SplashActivity)
            // 0L means no agreement recorded; agreeing stores 1, so later launches go straight to
            // goMain.
            if (appInfoPre.getAgreeClause() == 0L) {
                showPrivacy()
                return
            }
        }
        goMain(true)
    }

    private fun goMain(cold: Boolean) {
        // After 1000 ms, MainActivity starts with no transition animation. The splash then
        // finishes, so Back does not return to it.
        window.decorView.postDelayed({
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            overridePendingTransition(0, 0)
            finish()
        }, 1000)
    }

    private val isAgency: Boolean
        get() = TextUtils.isEmpty("") && "com.alreza.agency" == "com.alreza.agency"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val decorView = window.decorView
        // Hides the status bar and lays content out beneath it.
        val option = (View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        decorView.systemUiVisibility = option
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 延伸显示区域到刘海区
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
    }

    private fun showExitDialog(appName: String) {
        val builder = DialogBuilder(this)
        builder.setTitle(getString(R.string.exit_title, appName)).setMessage(getString(R.string.exit_message))
            .setOkText(getString(R.string.exit_ok)).setOkTextColor(R.color.dialog_ok_text)
            .setCancelText(getString(R.string.exit_cancel)).setCancelTextColor(R.color.dialog_cancel_text)
            .setCancelable(true).setOnButtonClickListener(object : DialogBuilder.OnButtonClickListener {
                override fun onCancelClick(dialog: DialogBuilder) {
                    dialog.dismiss()
                    this@SplashActivity.finish()
                }

                override fun onOkClick(dialog: DialogBuilder) {
                    dialog.dismiss()
                    showPrivacy()
                }
            })

        val dialog = builder.create()
        // Only the buttons close this dialog: outside touches are ignored, and Cancel ends the
        // splash.
        dialog.setCanceledOnTouchOutside(false)
        builder.setMessageGravity(Gravity.CENTER)
        builder.applyStyle()
        dialog.show()
    }

    private fun showPrivacy() {
        // doPermission runs on every resume, for example after returning from the policy web page,
        // so this check stops a second privacy dialog stacking on a visible one.
        if (dialog != null) {
            if (dialog!!.isShowing) return
        }
        val appName: String = AppInfoUtil.getAppName(this)
        val content =
                (appName
                + "APP是由示例软件工作室（“以下简称我们”）为您提供的一款保护家人产品，我们非常重视用户的隐私和个人信息保护。根据《常见类型移动互联网应用程序必要个人信息范围规定》本APP属于本地生活类，基本功能服务为“家政维修、家居装修、二手闲置物品交易等日常生活服务”，必要个人信息为：注册用户移动电话号码。并参考《信息安全技术个人信息安全规范》（GB/T35273-2020）等国家标准，制订了")
        val policy =
            ("《$appName" + "隐私政策》")
        val rest = ("（以下简称“本隐私政策”）帮助您了解我们。\n"
                + "※未经您的同意，我们不会向第三方提供您的信息，并且会采取业界先进的安全措施保护您的个人信息安全。\n"
                + "※我们为您提供删除您的个人信息的注销账号渠道。")
        var span =
            SpannableString(content + policy + rest)
        val actionSpan = ClickableColorSpan("#4D8ACF") { view ->
            BaseWebViewActivity.start(
                this@SplashActivity,
                policy,
                "http://privacy.example/policy.html"
            )
        }
        // The link covers exactly the policy title, from content.length to content.length +
        // policy.length. With a two-character app name, policy is "《" + 2 + 4 + "》" = 8
        // characters. Clicking opens the policy page in BaseWebViewActivity with that title.
        span.setSpan(actionSpan, content.length, policy.length + content.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        val builder = DialogBuilder(this)
        builder.setTitle(getString(R.string.privacy_title)).setMessage(span)
            .setOkText(getString(R.string.privacy_agree)).setOkTextColor(R.color.dialog_ok_text)
            .setCancelText(getString(R.string.privacy_disagree)).setCancelTextColor(R.color.dialog_cancel_text)
            .setCancelable(true)
            .setOnButtonClickListener(object : DialogBuilder.OnButtonClickListener {
                override fun onCancelClick(dialog: DialogBuilder) {
                    dialog.dismiss()
                    this@SplashActivity.showExitDialog(appName)
                }

                override fun onOkClick(dialog: DialogBuilder) {
                    dialog.dismiss()
                    val appInfoPre = InfoPre.getInstance(this@SplashActivity)
                    // Agreement is stored before navigating, so the check in doPermission passes
                    // on every later resume and launch.
                    appInfoPre.setAgreeClause(1)
                    goMain(true)
                }
            })

        // A new dialog replaces the field each time one is shown; only the newest is checked by
        // the guard above.
        dialog = builder.create()
        dialog!!.setCanceledOnTouchOutside(false)
        builder.setMessageGravity(Gravity.LEFT)
        builder.applyStyle()
        dialog!!.show()
    }

    override fun onResume() {
        super.onResume()
        // Running the check on resume rather than in onCreate re-evaluates agreement whenever the
        // screen returns to the foreground.
        doPermission()
    }

    override fun onActionFunction() {}
}
