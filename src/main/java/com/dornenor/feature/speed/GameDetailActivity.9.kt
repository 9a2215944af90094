/*
 * Declares a game detail screen on BaseActivity, typed by its generated view binding, plus two
 * nested immutable records that bundle runtime status and stop-flow status.
 */
package com.dornenor.feature.speed

import com.dornenor.core.base.BaseActivity
import com.dornenor.domain.model.VpnState
import com.dornenor.feature.speed.databinding.ActivityGameDetailBinding

/**
 * Both nested types are data classes, so snapshots with equal fields compare equal, and copy() can
 * change one field while keeping the rest.
 */
class GameDetailActivity : BaseActivity<ActivityGameDetailBinding>() {
}
