/*
 * A singleton holds the last found member in contentBean. show opens a FollowDialog for that
 * member when one is set and the fragment manager has not yet saved its state. The dialog reads
 * contentBean when it is built and shows the member's name and next follow-up date. Its positive
 * button opens the follow-up web page for the member's id and the signed-in user's phone.
 */
package cn.ellazo.torrenix.cstore.module.chronic.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.ellazo.torrenix.cstore.app.GRouter
import cn.ellazo.torrenix.cstore.app.UserManager
import cn.ellazo.torrenix.cstore.module.chronic.model.ChronicPatientInfoListBean

/**
 * Keeps the member last found by the member search and offers a follow-up for that member after a
 * reading was saved.
 */
object FollowDialogManager {
    var contentBean: ChronicPatientInfoListBean.ContentBean? = null

    @JvmStatic
    fun show(fragmentManager: FragmentManager) {
        // Showing a dialog fragment after its state is saved would throw, so the call is skipped.
        if (contentBean == null || fragmentManager.isStateSaved) return
        FollowDialog().show(fragmentManager, "follow")
    }

    class FollowDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val bean = contentBean
            val next = bean?.nextFollowUpDate
            return AlertDialog.Builder(requireContext())
                .setTitle("随访")
                .setMessage((bean?.name ?: "") + if (next.isNullOrEmpty()) " 暂无随访计划" else " 下次随访：$next")
                .setNegativeButton("取消", null)
                .setPositiveButton("去随访") { _, _ ->
                    val phone = UserManager.getInstance().userInfo?.phone ?: ""
                    // Missing values fall back to id 0 and an empty phone.
                    GRouter.getInstance().openWeb("/app/dtp/followDetail?ids=" + (bean?.id ?: 0) +
                            "&telephone=" + phone + "&checkType=0&tabIndex=0&flag=true&source=chronic")
                }
                .create()
        }
    }
}
