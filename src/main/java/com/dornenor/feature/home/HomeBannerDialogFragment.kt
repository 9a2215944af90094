/*
 * Shows a banner image in a dimmed, centered dialog. Tapping the image opens its link in
 * WebActivity when one exists and always closes the dialog. Tapping the indicator image only
 * closes it. Image URL, link URL and title arrive as arguments under the companion keys and are
 * read in onViewCreated. The dialog starts with a fullscreen theme, then onStart shrinks its
 * window to an orientation-based size.
 */
package com.dornenor.feature.home

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dornenor.core.extensions.loadImage
import com.dornenor.feature.home.databinding.DialogHomeBannerBinding
import kotlin.math.min

/**
 * 首页轮播图大图弹窗：展示原图，点击跳转或关闭。
 */
class HomeBannerDialogFragment : DialogFragment() {

    /**
     * Valid only between onCreateView and onDestroyView; every !! here relies on running inside
     * that window.
     */
    private var binding: DialogHomeBannerBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogHomeBannerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val metrics = resources.displayMetrics
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Landscape width is the smaller of 78% width and 85% height, e.g. 2400x1080 gives
        // min(1872, 918) = 918px, with height 0.9 x 1080 = 972px. Portrait uses 78% width and
        // wraps the height.
        val width = if (isLandscape) {
            min(metrics.widthPixels * 0.78f, metrics.heightPixels * 0.85f).toInt()
        } else {
            (metrics.widthPixels * 0.78f).toInt()
        }
        val height = if (isLandscape) {
            (metrics.heightPixels * 0.9f).toInt()
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
            setLayout(width, height)
            setDimAmount(0.65f)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws without a bundle; missing keys become empty strings.
        val imageUrl = requireArguments().getString(ARG_IMAGE_URL).orEmpty()
        val actionUrl = requireArguments().getString(ARG_LINK_URL).orEmpty()
        val title = requireArguments().getString(ARG_TITLE).orEmpty()
        // With no image there is nothing to show, so the dialog closes at once.
        if (imageUrl.isBlank()) {
            dismissAllowingStateLoss()
            return
        }
        binding!!.ivBanner.loadImage(imageUrl)
        binding!!.ivBanner.setOnClickListener {
            if (actionUrl.isNotBlank()) {
                // Opens the activity by class name within this app's package, passing the link and
                // a title that defaults when blank.
                startActivity(
                    Intent().setClassName(requireContext(), "com.dornenor.speedclient.WebActivity")
                        .putExtra("url", actionUrl)
                        .putExtra("title", title.ifBlank { "活动详情" })
                )
            }
            // dismissAllowingStateLoss does not throw when state is already saved.
            dismissAllowingStateLoss()
        }
        binding!!.indicatorImage.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The fullscreen theme drops the title bar; onStart later sets the real size, transparent
        // background and dim.
        return Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    companion object {
        private const val ARG_IMAGE_URL = "image_url"
        private const val ARG_LINK_URL = "link_url"
        private const val ARG_TITLE = "title"
    }
}
