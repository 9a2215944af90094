/*
 * Shows the app's version and opens web pages in another activity. initView reads the version name
 * from PackageManager, using the flags-object overload on Android 13 and newer and the int-flag
 * overload before that. It then wires click listeners that all go through openWebPage with a URL,
 * a title and an ad flag.
 */
package com.dornenor.feature.mine

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.dornenor.core.base.BaseActivity
import com.dornenor.feature.mine.databinding.ActivityAboutBinding

class AboutActivity : BaseActivity<ActivityAboutBinding>(ActivityAboutBinding::inflate) {

    companion object {
        const val EXTRA_INIT_AD = "initAd"
    }

    /**
     * Builds an explicit intent from a class-name string in this app's package rather than a class
     * reference, so nothing checks the target at compile time; if no activity has exactly that
     * name, startActivity throws.
     */
    fun openWebPage(url: String, title: String, initAd: Boolean) {
        val intent = Intent().apply {
            setClassName(this@AboutActivity, "com.dornenor.speedclient.WebActivity")
            putExtra("url", url)
            putExtra("title", title)
            putExtra(EXTRA_INIT_AD, initAd)
        }
        startActivity(intent)
    }

    override fun initView() {
        binding.aboutBack.setOnClickListener { finish() }

        // 从 PackageManager 动态读取版本名
        val versionName = try {
            val pkgInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
            else
                @Suppress("DEPRECATION")
                packageManager.getPackageInfo(packageName, 0)
            // A null versionName and any exception during the lookup both fall back to "3.0.0", so
            // the label always shows some version.
            pkgInfo.versionName ?: "3.0.0"
        } catch (e: Exception) {
            "3.0.0"
        }
        binding.aboutVersion.text = "v$versionName"

        binding.aboutAgreementRow.setOnClickListener {
            openWebPage(BuildConfig.AGREEMENT_URL, "会员协议", false)
        }

        binding.aboutCompanyRow.setOnClickListener {
            // The company page opens only when UserService.getCached() returns non-null; otherwise
            // the click does nothing.
            UserService.getCached()?.let { user ->
                openWebPage(BuildConfig.COMPANY_URL, "公司主页", initAd = true)
            }
        }
    }
}
