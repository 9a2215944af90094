/*
 * Routes clicks from many screens through one View.OnClickListener. The integer type picks a
 * branch, and that branch casts p1 and p2 to the objects it expects, so the constructor arguments
 * must match the type or onClick throws ClassCastException. The list branches read the holder's
 * bindingAdapterPosition at click time and ignore the click once the row has left the adapter. The
 * second constructor fixes type 4, the logout confirmation, and stores the dialog as p2. Any type
 * not handled by the numbered branches is treated as a rank-item callback.
 */
package com.dornenor.core.ui

import android.app.AlertDialog
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.security.UrlSecurity
import com.dornenor.domain.model.GameAssistTool
import com.dornenor.feature.float_.ball.FloatMenu
import com.dornenor.feature.home.GameGridAdapter
import com.dornenor.feature.home.GameListAdapter
import com.dornenor.feature.mine.logoutCoroutine
import com.dornenor.feature.mine.SettingsActivity
import com.dornenor.feature.payment.ChargeFragment
import com.dornenor.feature.payment.PackageListAdapter
import com.dornenor.feature.speed.GameDetailActivity
import com.dornenor.feature.speed.OpenGameDetailAction
import com.dornenor.feature.speed.RedeemCodeClickListener
import com.dornenor.feature.speed.SpeedListAdapter
import com.dornenor.feature.speed.SpeedListFragment
import com.dornenor.feature.speed.SpeedListViewModel
import com.dornenor.feature.speed.ToolItem
import com.dornenor.speedclient.GameLibraryActivity
import com.dornenor.speedclient.GameLibrarySectionAdapter
import com.dornenor.speedclient.LibraryItem
import com.dornenor.speedclient.RankDisplayItem
import kotlinx.coroutines.launch

/**
 * 按 type 分派的 View.OnClickListener，p1、p2 为各分支所需的对象。
 */
class ViewClickHandler : View.OnClickListener {

    /**
     * This field is set once by a constructor and chooses the onClick branch for every click.
     */
    private val type: Int
    private val p1: Any?
    private val p2: Any?

    /** 通用构造：type 决定 onClick 分支 */
    constructor(type: Int, p1: Any?, p2: Any?) {
        this.type = type; this.p1 = p1; this.p2 = p2
    }

    /** 确认退出 —— p1=SettingsActivity, p2=Dialog */
    constructor(dialog: Dialog, p1: SettingsActivity) {
        type = 4; this.p1 = p1; this.p2 = dialog
    }

    override fun onClick(v: View) {
        when (type) {
            // The callback runs before the dialog that holds the clicked view is dismissed.
            0 -> {
                (p1 as () -> Unit)()
                (p2 as Dialog).dismiss()
            }
            1 -> {
                // The menu is dismissed first, so the item's action starts with the menu already
                // closed.
                val c = p1 as FloatMenu; val i = p2 as FloatMenu.MenuItem
                c.dismiss(); i.action()
            }
            2 -> {
                val holder = p1 as GameGridAdapter.ViewHolder
                val adopter = p2 as GameGridAdapter
                // The position is read at click time rather than captured at bind time, so it
                // follows moved rows and is NO_POSITION for removed ones.
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val game = adopter.currentList[position]
                    adopter.onItemClick(game)
                }
            }
            3 -> {
                val holder = p1 as GameListAdapter.ViewHolder
                val adopter = p2 as GameListAdapter
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    adopter.onAccelerateClick(adopter.currentList[position])
                }
            }
            4 -> {
                val activity = p1 as SettingsActivity
                (p2 as Dialog).dismiss()
                // The dialog closes before logout starts, and logout runs in the activity's
                // lifecycle scope, so it is cancelled if the activity is destroyed.
                activity.lifecycleScope.launch { activity.logoutCoroutine() }
            }
            5 -> {
                // ChargeFragment：清理状态并关闭页面
                val fragment = p1 as ChargeFragment
                val dialog = p2 as AlertDialog
                // The order id is saved before pendingOrderCode is cleared in a copied state. Then
                // the dialog closes and the hosting activity finishes. If the fragment has no
                // activity, only the dialog closes.
                fragment.viewModel.saveOrderId()
                val state = fragment.viewModel.uiState.value
                fragment.viewModel.uiState.value = state.copy(pendingOrderCode = "")
                dialog.dismiss()
                fragment.activity?.finish()
            }
            6 -> {
                val holder = p1 as PackageListAdapter.ViewHolder
                val adopter = p2 as PackageListAdapter
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) adopter.onItemClick(position)
            }
            7 -> {
                // GameDetail 工具 listener
                val activity = p1 as GameDetailActivity
                val tool = p2 as GameAssistTool
                val key = tool.key
                // Only two tool keys open a screen, each started by its class name; every other
                // key shows a not-yet-available toast.
                when (key) {
                    "skin_front_sign_tool" -> FloatCrosshairPrefs.startActivityByName(activity, "com.dornenor.feature.float_.crosshair.CrosshairSettingsActivity")
                    "skin_screen_fy" -> FloatCrosshairPrefs.startActivityByName(activity, "com.dornenor.feature.float_.guide.FloatPermissionGuideActivity")
                    else -> activity.showToast("该工具暂未上线", false)
                }
            }
            8 -> {
                val holder = p1 as SpeedListAdapter.ViewHolder
                val adopter = p2 as SpeedListAdapter
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val game = adopter.currentList[position]
                    adopter.onGameLongClick(game)
                }
            }
            9 -> {
                val fragment = p1 as SpeedListFragment
                val item = p2 as ToolItem
                // Without a token, every tool sends the user to login before any link or drop
                // handling.
                if (!fragment.hasToken()) {
                    fragment.navigateToLogin(); return
                }
                // Drop items never open their own url. They either open the drop web page or show
                // the boost prompt that leads to game details. If the fragment has no context,
                // nothing is shown, and the branch returns in every case.
                if (SpeedListViewModel.isDropItem(item)) {
                    if (com.alipay.a.b.a.f > 0 && com.alipay.a.b.a.g == "1848") {
                        TwitchBoostHelper.openDropWeb(fragment.requireContext())
                        return
                    }
                    val context = fragment.context
                    if (context != null) {
                        TwitchBoostHelper.showTwitchBoostPrompt(context, OpenGameDetailAction(fragment))
                    }
                    return
                }
                // The url is trimmed before the blank check, so a link made only of whitespace
                // counts as missing.
                val link = item.url.trim(); val label = item.title
                if (link.isBlank()) {
                    // With no link, a title containing the redeem word gets a code-entry dialog,
                    // and its positive button hands the EditText to RedeemCodeClickListener; any
                    // other title gets an unavailable toast.
                    if (label.contains("兑换")) {
                        // Padding is 16 times the density, truncated to an integer and raised to
                        // at least 1; e.g. density 2.75 gives 2 and 32 px, and 0.75 gives 1 and 16
                        // px.
                        val density = fragment.resources.displayMetrics.density.toInt().coerceAtLeast(1)
                        val padding = density * 16
                        val layout = LinearLayout(fragment.requireContext()).apply {
                            orientation = LinearLayout.VERTICAL
                            setPadding(padding, padding, padding, padding)
                        }
                        val edt = EditText(fragment.requireContext()).apply {
                            hint = "请输入兑换码"
                        }
                        layout.addView(edt)
                        AlertDialog.Builder(fragment.requireContext()).setTitle("兑换码")
                            .setView(layout)
                            .setNegativeButton("取消", null)
                            .setPositiveButton("兑换", RedeemCodeClickListener(edt, fragment))
                            .show()
                    } else {
                        Toast.makeText(fragment.requireContext(), "入口暂不可用", Toast.LENGTH_SHORT).show()
                    }
                    return
                }
                // Chat links are found by a case-insensitive substring match. They are stored with
                // AppPreferences.setChatLink and opened without a session id, with a default title
                // when the label is blank.
                if (link.contains("chat.partner-site.example", ignoreCase = true)) {
                    AppPreferences.setChatLink(link)
                    fragment.openWebPage(link, label.ifBlank { "客服" })
                    return
                }
                val processedUrl = UrlSecurity.appendSessionId(link, AppPreferences.sessionId)
                fragment.openWebPage(processedUrl, label.ifBlank { "工具" })
            }
            10 -> {
                val activity = p1 as GameLibraryActivity
                val keyword = p2 as String
                // setSelection places the cursor after the inserted keyword.
                activity.binding.searchInput.apply {
                    setText(keyword); setSelection(keyword.length)
                }
                // The screen's search button (binding.searchButton) searches for the field's text
                // at once.
                activity.binding.searchButton.performClick()
            }
            11 -> {
                val holder = p1 as GameLibrarySectionAdapter.GameViewHolder
                val adopter = p2 as GameLibrarySectionAdapter
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val item = adopter.currentList[position]
                    // Only game rows open details; clicks on other LibraryItem kinds are ignored.
                    if (item is LibraryItem.GameItem) adopter.onGameDetail(item.game)
                }
            }
            else -> {
                // RankAdapter 点击回调
                val listener = p1 as ((RankDisplayItem) -> Unit)?
                if (listener != null) listener(p2 as RankDisplayItem)
            }
        }
    }
}
