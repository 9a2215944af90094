/*
 * Shows an introduction page for one game before acceleration starts. initView finds the game id
 * in the launching intent or a cached snapshot and draws a provisional page. It then starts a
 * background refresh that can call bindGame again with newer data. bindGame fills the header,
 * install status, region chips, news row, tags and download guide from a single Game, and onResume
 * refreshes only the install state. The chosen area and acceleration method are kept in fields,
 * saved instance state and this activity's own intent extras, so a recreated screen and the detail
 * screen opened next see the same choice.
 */
package com.dornenor.feature.speed

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.extensions.dpToPx
import com.dornenor.core.extensions.isPackageInstalled
import com.dornenor.core.extensions.loadCenterCropImage
import com.dornenor.core.extensions.loadRoundedImage
import com.dornenor.core.extensions.setOnThrottledClickListener
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.security.UrlGuard
import com.dornenor.core.ui.ActionClickListener2
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameArea
import com.dornenor.domain.model.GameDownloadGuide
import com.dornenor.domain.repository.GameRepository
import com.dornenor.domain.util.GameUtil
import com.dornenor.domain.util.collectProcessNames
import com.dornenor.feature.auth.ActivityClickDispatcher
import com.dornenor.feature.speed.GameTextUtils.buildSpeedSummary
import com.dornenor.feature.speed.GameTextUtils.firstNonBlankTypeName
import com.dornenor.feature.speed.GameTextUtils.isHttpUrl
import com.dornenor.feature.speed.databinding.ActivityGameIntroBinding
import com.dornenor.vpn.VpnManager
import kotlinx.coroutines.launch

class GameIntroActivity : BaseActivity<ActivityGameIntroBinding>(ActivityGameIntroBinding::inflate) {

    val repository: GameRepository = ServiceLocator.gameRepository

    var currentGame: Game? = null
    var heroBannerHeight: Int = 0
    /**
     * Icon URL last requested as the fallback hero image, so a rebind with the same icon skips the
     * reload while the image view still holds a drawable.
     */
    var lastIconUrl: String = ""
    var selectedAreaId: String = ""
    var selectedMethodId: String = ""
    var gameId: String = ""
    var newsMoreUrl: String = ""
    var downloadGuide: GameDownloadGuide? = null
    /**
     * Filled in onCreate from saved instance state; initView prefers them over intent extras only
     * when they are non-blank.
     */
    var savedAreaId: String = ""
    var savedMethodId: String = ""
    var hasSavedState: Boolean = false

    /**
     * Assigned in initView before the first bindGame call, which writes to it when the game has
     * news.
     */
    lateinit var newsAdapter: GameIntroNewsAdapter

    override fun initView() {
        // Trimmed so an id made only of whitespace counts as missing.
        gameId = intent.getStringExtra("game_id").orEmpty().trim()

        // A snapshot carried in the intent wins over the memory cache, and both may yield null.
        val initialGame = GameUtil.readGameSnapshot(intent) ?: MemoryCache.getGame(gameId)

        // When the intent carries no id but a snapshot or cached game exists, that game's id is
        // used instead.
        if (gameId.isBlank() && initialGame != null) {
            gameId = initialGame.id
        }
        // With no id from any source the screen closes before any view, listener or refresh is set
        // up.
        if (gameId.isBlank()) {
            Toast.makeText(this, "游戏信息不完整，请重新选择", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Restored state wins only when non-blank; otherwise the intent extra is used, which may
        // be an empty string.
        selectedAreaId = if (hasSavedState && savedAreaId.isNotBlank()) {
            savedAreaId
        } else {
            intent.getStringExtra("selected_area_id").orEmpty()
        }
        selectedMethodId = if (hasSavedState && savedMethodId.isNotBlank()) {
            savedMethodId
        } else {
            intent.getStringExtra("selected_acc_method_id").orEmpty()
        }
        // Writes the resolved choice back into this activity's intent so later reads of the intent
        // see it.
        updateIntentExtras()

        ViewCompat.setOnApplyWindowInsetsListener(
            binding.detailTopBar,
            GameIntroInsetsListener(this, dpToPx(18f))
        )
        ViewCompat.requestApplyInsets(binding.detailTopBar)

        val screenWidth = resources.displayMetrics.widthPixels
        // Example: a 1080 px wide screen at density 3 gives 669 px, which is raised to the 230 dp
        // floor of 690 px; the ceiling is 276 dp, or 828 px.
        heroBannerHeight = (screenWidth * 0.62f).toInt().coerceIn(dpToPx(230f), dpToPx(276f))
        binding.heroBannerContainer.layoutParams = binding.heroBannerContainer.layoutParams.apply {
            height = heroBannerHeight
        }

        newsAdapter = GameIntroNewsAdapter(NewsArticleClickHandler(this))
        binding.gameNewsBanner.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.gameNewsBanner.adapter = newsAdapter
        // Turns off the horizontal news list's participation in nested scrolling.
        binding.gameNewsBanner.isNestedScrollingEnabled = false

        // Scroll distance over which the hero area collapses into the title bar
        val heroHeight = heroBannerHeight * 0.56f
        // Continuing the example, 690 × 0.56 = 386.4 px beats the 110 dp floor of 330 px, so the
        // title bar finishes collapsing after about 386 px of scroll.
        val collapseDistance = maxOf(heroHeight, dpToPx(110f).toFloat())
        val titlePaddingMax = dpToPx(52f)
        binding.detailScrollView.setOnScrollChangeListener(
            GameIntroScrollListener(this, collapseDistance, titlePaddingMax.toFloat())
        )

        // The back button uses a plain listener, while the buttons below go through the throttled
        // click helper.
        binding.detailBackBtn.setOnClickListener(ActivityClickDispatcher(12, this))
        binding.btnShare.setOnThrottledClickListener(GameShareDialogLauncher(this))
        binding.btnNewsMore.setOnThrottledClickListener(GameIntroInfoClick(this))
        binding.layoutDownloadGuide.setOnThrottledClickListener(GameIntroDownloadGuideClick(this))
        binding.btnStartAccelerate.setOnThrottledClickListener(GameIntroClickHandler(this))

        // Without a snapshot or cached game, a placeholder holding only the id and a default name
        // is drawn until the refresh supplies real data.
        bindGame(initialGame ?: Game(id = gameId, name = "游戏详情"))

        // The refresh runs only when a login token is stored; without one, the page keeps its
        // initial data.
        val loginToken = AppPreferences.getLoginToken()
        if (loginToken.isNotBlank() && gameId.isNotBlank()) {
            lifecycleScope.launch(block = RefreshGameDetailJob(this, loginToken))
        }
    }

    override fun useFitsSystemWindows(): Boolean = false

    fun useLightStatusBar(): Boolean = false

    /**
     * Can run more than once, first with initial data and then with refreshed data, so every
     * section overwrites or clears what a previous call left behind.
     */
    fun bindGame(game: Game) {
        currentGame = game

        // The per-game stored selection is passed to resolveSelection together with the current
        // choice, and the result replaces both fields.
        val acceleration = AppPreferences.getAccelerationSelection(game.id)
        val resolvedSelection = game.resolveSelection(
            preferredAreaId = selectedAreaId,
            fallbackAreaId = acceleration?.areaId.orEmpty(),
            preferredMethodId = selectedMethodId,
            fallbackMethodId = acceleration?.methodId.orEmpty()
        )
        selectedAreaId = resolvedSelection.areaId
        selectedMethodId = resolvedSelection.methodId
        updateIntentExtras()

        // A blank name falls back to the default title in both the top bar and the info block.
        val gameName = game.name.ifBlank { "游戏详情" }
        binding.detailTitleText.text = gameName
        binding.infoGameTitle.text = gameName

        if (game.icon.isNotBlank()) {
            val iconImg = binding.ivGameIcon
            iconImg.loadRoundedImage(game.icon, 13)
        }

        // Hero image priority: an http banner URL, then hiding the view when there is no icon
        // either, then loading the icon as a bitmap.
        val heroUrl = game.heroBannerUrl
        if (isHttpUrl(heroUrl)) {
            binding.ivHeroBanner.visibility = View.VISIBLE
            binding.ivHeroBanner.alpha = 1f
            val heroImg = binding.ivHeroBanner
            heroImg.loadCenterCropImage(heroUrl)
        } else if (game.icon.isBlank()) {
            binding.ivHeroBanner.visibility = View.GONE
        } else {
            val icon = game.icon
            when {
                icon == lastIconUrl && binding.ivHeroBanner.drawable != null -> {
                    binding.ivHeroBanner.visibility = View.VISIBLE
                }
                else -> {
                    lastIconUrl = icon
                    val glide = Glide.with(this)
                    // The icon is decoded at most 512 × 512 and handed to IntroBitmapTarget along
                    // with its URL.
                    val iconTarget = IntroBitmapTarget(this, icon)
                    glide.asBitmap()
                        .load(icon)
                        .override(512, 512)
                        .into(iconTarget)
                }
            }
        }

        updateInstallState(game)

        bindRegionChips(getAreasOrDefault(game))

        // Only articles with a title and an http link are shown, so a list with none of these
        // hides the whole news row.
        val newsArticles = game.newsList
            .filter { it.title.isNotBlank() && isHttpUrl(it.webUrl) }
        val hasNews = newsArticles.isNotEmpty()
        binding.gameNewsRow.visibility = if (hasNews) View.VISIBLE else View.GONE
        if (hasNews) {
            newsAdapter.articles = newsArticles
            newsAdapter.notifyDataSetChanged()
            // The "more" link is the game's own link when it is http; otherwise it is the first
            // article's link. The button is hidden if neither link is usable.
            newsMoreUrl = game.newsMoreUrl.trim()
                .takeIf(::isHttpUrl)
                ?: newsArticles.firstOrNull()?.webUrl.orEmpty()
            binding.btnNewsMore.visibility = if (isHttpUrl(newsMoreUrl)) View.VISIBLE else View.GONE
        } else {
            newsMoreUrl = ""
        }

        binding.gameSpeedSummary.text = buildSpeedSummary(game)

        // Tags are shown only when there is no news. Candidates equal to the game name, its type
        // name or any area name are dropped.
        val tags = if (hasNews) {
            emptyList()
        } else {
            val excluded = buildSet {
                add(game.name.trim())
                firstNonBlankTypeName(game).takeUnless { it.isBlank() }?.let { add(it) }
                game.areas.forEach { area -> add(area.name.trim()) }
            }
            // Example: candidates " Shooter ", "Shooter", the game's own name and a 19-character
            // phrase reduce to just "Shooter". Trimming and distinct merge the duplicates, the
            // excluded set removes the name, and the length limit of 10 removes the phrase.
            com.alipay.a.b.a.v(game, Int.MAX_VALUE).map { it.trim() }
                .filter { tag -> tag.isNotBlank() && tag !in excluded && tag.length <= 10 }
                .distinct()
                .take(3)
        }

        val tagContainer = binding.layoutIntroTags
        // Cleared on every bind so that a rebind does not append a second set of tag views.
        tagContainer.removeAllViews()
        if (tags.isEmpty()) {
            tagContainer.visibility = View.GONE
        } else {
            tagContainer.visibility = View.VISIBLE
            val horizontalPadding = dpToPx(11f)
            val tagHeight = dpToPx(26f)
            val margin = dpToPx(8f)

            tags.forEach { tag ->
                tagContainer.addView(
                    TextView(this).apply {
                        text = tag
                        gravity = Gravity.CENTER
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        setTextColor(Color.parseColor("#8EA5B8"))
                        setBackgroundResource(R.drawable.bg_game_tag_chip)
                        setPadding(horizontalPadding, 0, horizontalPadding, 0)
                        // Flexbox parameters with end and bottom margins space out the chips both
                        // within a row and when they wrap to new lines.
                        layoutParams = FlexboxLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            tagHeight
                        ).apply {
                            marginEnd = margin
                            bottomMargin = margin
                        }
                    }
                )
            }
        }

        val guideTitleDefault = "下载指南"
        val guideSubtitleDefault = "客户端安装步骤与账号入口"
        val gameGuide = game.downloadGuide
        // A guide from the game is used only when its URL is http, with blank title or subtitle
        // replaced by the defaults. Otherwise the describe label's link becomes the guide, and no
        // usable link hides the guide row.
        val finalGuide = when {
            gameGuide != null && isHttpUrl(gameGuide.url) -> {
                val title = gameGuide.title.trim().ifBlank { guideTitleDefault }
                val subtitle = gameGuide.subtitle.trim().ifBlank { guideSubtitleDefault }
                gameGuide.copy(title, subtitle, gameGuide.url.trim())
            }
            else -> {
                val legacyAnnouncement = game.describeLabel
                val legacyUrl = legacyAnnouncement?.url?.trim().orEmpty()
                if (isHttpUrl(legacyUrl)) {
                    val legacyTitle = legacyAnnouncement?.name?.trim().orEmpty()
                    // Example: a 20-character label name is too long for a title, so the default
                    // title is shown and the name becomes the subtitle; a 6-character name becomes
                    // the title above the default subtitle.
                    val title = when {
                        legacyTitle.isBlank() -> guideTitleDefault
                        legacyTitle.length <= 12 -> legacyTitle
                        else -> guideTitleDefault
                    }
                    val subtitle = if (legacyTitle.length > 12) legacyTitle else guideSubtitleDefault
                    GameDownloadGuide(title, subtitle, legacyUrl)
                } else {
                    null
                }
            }
        }

        // Stored in a field so code outside bindGame can read the guide that is currently shown.
        downloadGuide = finalGuide
        binding.layoutDownloadGuide.apply {
            if (finalGuide == null) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                binding.downloadGuideTitleText.text = finalGuide.title
                binding.downloadGuideSubtitleText.text = finalGuide.subtitle
            }
        }
    }

    /**
     * Called from bindGame and again from onResume, so the install dot, status and button text
     * refresh after the user returns from installing the game or changing the VPN state.
     */
    fun updateInstallState(game: Game) {
        val installed = isGameInstalled(game)
        binding.infoInstallDot.setBackgroundResource(
            if (installed) R.drawable.bg_game_install_dot_installed else R.drawable.bg_game_install_dot_not_installed
        )
        val statusText = buildString {
            val gameType = firstNonBlankTypeName(game)
            if (gameType.isNotBlank()) {
                append(gameType)
                append(" · ")
            }
            append(if (installed) "本机已安装" else "本机未安装")
        }
        binding.infoInstallStatus.text = statusText
        val sessionGameId = VpnManager.currentSessionGameIdForUi()
        // The button reads as already accelerating only when the current VPN session belongs to
        // this exact game id.
        binding.tvStartAccelerate.text = if (sessionGameId == game.id) "加速中 · 查看状态" else "开始加速"
    }

    /**
     * True if any collected process name matches an installed package; an empty list yields false.
     */
    fun isGameInstalled(game: Game): Boolean {
        val targetPackages = game.collectProcessNames()
        return targetPackages.any { packageName -> packageManager.isPackageInstalled(packageName) }
    }

    /**
     * Passes the current area and method choice forward, and never asks the next screen to open
     * its accelerate selector.
     */
    fun openGameDetail(
        game: Game,
        autoStart: Boolean,
    ) {
        val intent = Intent(this, GameDetailActivity::class.java)
            .putExtra("game_id", game.id)
            .putExtra("selected_area_id", selectedAreaId)
            .putExtra("selected_acc_method_id", selectedMethodId)
            .putExtra("auto_start_acceleration", autoStart)
            .putExtra("open_accelerate_selector", false)
        // Uses the same snapshot format that initView reads through GameUtil.readGameSnapshot.
        GameUtil.saveGameSnapshot(intent, game)
        startActivity(intent)
    }

    fun openWebPage(url: String, title: String) {
        // The session id is added to the trimmed URL before the page is opened.
        val preparedUrl = UrlGuard.appendSessionId(url.trim(), AppPreferences.getLoginToken())
        // The web screen is addressed by class name string, so any failure to start it is caught
        // and shown as a toast.
        try {
            startActivity(
                Intent().setClassName(this, "com.dornenor.speedclient.WebActivity")
                    .putExtra("url", preparedUrl)
                    .putExtra("title", title)
                    .putExtra("initAd", false)
            )
        } catch (_: Throwable) {
            Toast.makeText(this, "暂时无法打开网页", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Rebuilds all region chips from scratch. Areas with blank names are skipped, and when none
     * remain the whole region row is hidden.
     */
    fun bindRegionChips(areas: List<GameArea>) {
        val container = binding.llRegionChips
        container.removeAllViews()
        val regionAreas = areas.filter { area -> area.name.isNotBlank() }
        if (regionAreas.isEmpty()) {
            binding.gameRegionRow.visibility = View.GONE
            return
        }

        binding.gameRegionRow.visibility = View.VISIBLE
        val chipHeight = dpToPx(35f)
        val chipPadding = dpToPx(16f)
        val chipMargin = dpToPx(8f)

        regionAreas.forEachIndexed { index, area ->
            // Without a selection yet, the first area becomes the selected one
            val selected = selectedAreaId == area.id || (selectedAreaId.isBlank() && index == 0)
            if (selected && selectedAreaId.isBlank()) {
                selectedAreaId = area.id
            }
            container.addView(
                TextView(this).apply {
                    text = area.name
                    gravity = Gravity.CENTER
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f)
                    setPadding(chipPadding, 0, chipPadding, 0)
                    setBackgroundResource(if (selected) R.drawable.bg_game_region_chip_selected else R.drawable.bg_game_region_chip)
                    setTextColor(if (selected) Color.parseColor("#5CE7EE") else Color.parseColor("#8EA5B8"))
                    paint.isFakeBoldText = selected
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        chipHeight
                    ).apply {
                        // The last chip gets no end margin, so the row does not end with trailing
                        // space.
                        marginEnd = if (index < regionAreas.lastIndex) chipMargin else 0
                    }
                    // Each chip's listener receives its own area plus the full filtered list.
                    setOnClickListener(
                        ActionClickListener2(3, this@GameIntroActivity, area, regionAreas)
                    )
                }
            )
        }
    }

    /**
     * Blank values are not written, so an existing non-blank extra is never overwritten with an
     * empty one.
     */
    fun updateIntentExtras() {
        if (selectedAreaId.isNotBlank()) {
            intent.putExtra("selected_area_id", selectedAreaId)
        }
        if (selectedMethodId.isNotBlank()) {
            intent.putExtra("selected_acc_method_id", selectedMethodId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The saved selections are read before super.onCreate, so they are already set if the base
        // class runs initView during that call.
        hasSavedState = savedInstanceState != null
        if (hasSavedState) {
            savedAreaId = savedInstanceState?.getString(STATE_SELECTED_AREA_ID, "").orEmpty()
            savedMethodId = savedInstanceState?.getString(STATE_SELECTED_METHOD_ID, "").orEmpty()
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Keeps the current choice across recreation; onCreate reads it back under the same keys.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(STATE_SELECTED_AREA_ID, selectedAreaId)
        outState.putString(STATE_SELECTED_METHOD_ID, selectedMethodId)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        currentGame?.let(::updateInstallState)
    }

    companion object {
        private const val DEFAULT_FLAG = 0
        private const val STATE_SELECTED_AREA_ID = "state_selected_area_id"
        private const val STATE_SELECTED_METHOD_ID = "state_selected_method_id"
    }

    /**
     * Builds the launch intent with the same extra keys that initView reads, plus a snapshot so
     * the page can draw the game without waiting for the refresh.
     */
    object IntentFactory {
        fun createIntent(
            context: Context,
            game: Game,
            selectedAreaId: String,
            selectedMethodId: String,
        ): Intent {
            return Intent(context, GameIntroActivity::class.java)
                .putExtra("game_id", game.id)
                .putExtra("selected_area_id", selectedAreaId)
                .putExtra("selected_acc_method_id", selectedMethodId)
                .also { GameUtil.saveGameSnapshot(it, game) }
        }
    }
}
