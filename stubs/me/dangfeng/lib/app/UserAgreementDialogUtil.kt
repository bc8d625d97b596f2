// Stand-in for the maker's own library me.dangfeng.lib, which no registry here serves: the
// agreement dialogs, with short plain texts of its own.
package me.dangfeng.lib.app

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog

object UserAgreementDialogUtil {
    private const val USER_AGREEMENT = "使用本应用即表示您同意按本协议使用其中的视频、音乐和练习记录。"
    private const val PRIVACY_POLICY = "练习记录和观看进度只保存在本机，不会上传。"

    fun dialogWhenEnter(activity: Activity) {
        show(activity, "用户协议和隐私政策", "请阅读并同意用户协议和隐私政策。\n\n$USER_AGREEMENT\n\n$PRIVACY_POLICY", "同意")
    }

    fun showUserDialog(context: Context?) {
        show(context ?: return, "用户协议", USER_AGREEMENT, "确定")
    }

    fun showPrivacyDialog(context: Context?) {
        show(context ?: return, "隐私政策", PRIVACY_POLICY, "确定")
    }

    private fun show(context: Context, title: String, message: String, button: String) {
        AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setPositiveButton(button, null).show()
    }
}
