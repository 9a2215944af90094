/*
 * View binding for activity_game_detail.xml, written as the view-binding generator writes it:
 * inflate/bind look up every view the game detail screen reads by id and keep each in a final
 * field; a missing view fails bind with the id's name. The layout id keeps the value the screen's
 * binding was built with (public_speed.xml). Fields of readable ids carry the id's name; the
 * others are short and say nothing, so each such field is named after what GameDetailActivity does
 * with its view: rootLayout (id a), backButton (k), titleText (P), supportText (l, the customer
 * service hint), heroCard (x) with heroRing (g0), heroIconSwitcher (p), heroSpinner (n), heroSweep
 * (j0) and heroGlow (i0); the selection row's areaLabel (G), methodLabel (W) and coreLineName (U),
 * and its switchAreaButton (i), switchMethodButton (j), areaButton (g) and methodButton (h); the
 * stage progress panel stageProgressPanel (A) with stageProgressBar (D), stageProgressPercent (X),
 * stageProgressLabel (Y) and stageProgressHint (Z); statsPanel (r, shown while no stage runs);
 * linkCard (B) with channelSummary (a0), nodeText (e0) and linkDivider (u); healthTitle (S),
 * healthHint (R), healthBadge (T) and signalBars (w); rewardCard (v) with rewardTitle (N) and
 * rewardText (M); assistToolsCard (m); dropsHostingEntry (t) and twitchDropsEntry (c), the Twitch
 * drops entries; reloadButton (e) and refreshNodesButton (d); joinButton (l0); and the bottom row's
 * actionButton (b, start or stop) and launchButton (f). R stays named in full.
 */
package com.dornenor.feature.speed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dornenor.feature.speed.AccelerationHeroRingView;
import com.dornenor.feature.speed.LatencySparklineView;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

public final class ActivityGameDetailBinding implements ViewBinding {
  /**
   * Held privately so getRoot can hand back the root typed as LinearLayout; bind passes the same
   * object here and to rootLayout, so the two always refer to one view.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Never looked up by id: bind casts the root itself into this field, so it exists whenever bind
   * returns, and the cast is its only failure point.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Bound from id k, the first id bind checks; if the view given to bind has no children to
   * search, the failure message names this id.
   */
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView supportText;

  /**
   * The hero container and its five inner views are looked up in the order of these fields, so
   * when several are absent the error names heroCard's id first.
   */
  @NonNull
  public final FrameLayout heroCard;

  /**
   * Typed as the module's own ring view; the lookup returns whatever class sits at g0, and any
   * other class there fails bind with ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final AccelerationHeroRingView heroRing;

  /**
   * Any ImageSwitcher, or a subclass of it, found at p binds here.
   */
  @NonNull
  public final ImageSwitcher heroIconSwitcher;

  @NonNull
  public final ImageView heroSpinner;

  /**
   * Bound only as View, so any view class at j0 or i0 satisfies bind; code that needs more than
   * View methods on heroSweep or heroGlow has to cast.
   */
  @NonNull
  public final View heroSweep;

  @NonNull
  public final View heroGlow;

  /**
   * One of two fields between the hero group and the selection row whose ids carry their own
   * names; the view at ivConnectedBadge must be an ImageView or a subclass.
   */
  @NonNull
  public final ImageView ivConnectedBadge;

  @NonNull
  public final TextView tvGameName;

  /**
   * The selection row's three labels are looked up before its four buttons; all seven must be
   * TextView or a subclass.
   */
  @NonNull
  public final TextView areaLabel;

  @NonNull
  public final TextView methodLabel;

  @NonNull
  public final TextView coreLineName;

  /**
   * The four button fields are typed TextView, so a plain TextView or a Button (a TextView
   * subclass) at i, j, g or h binds alike, and click handling goes through the View listener
   * methods either way.
   */
  @NonNull
  public final TextView switchAreaButton;

  @NonNull
  public final TextView switchMethodButton;

  @NonNull
  public final TextView areaButton;

  @NonNull
  public final TextView methodButton;

  /**
   * Seven readable-id TextViews, tvStatus through tvConnectResult, are checked in field order
   * right after the selection row.
   */
  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvLineStatus;

  @NonNull
  public final TextView tvNodeName;

  @NonNull
  public final TextView tvRouteName;

  @NonNull
  public final TextView tvStageMessage;

  @NonNull
  public final TextView tvStageHint;

  @NonNull
  public final TextView tvConnectResult;

  /**
   * layoutConnecting binds as a LinearLayout and statusLoadingView as a ProgressBar; both come
   * between the status texts and the stage progress panel in lookup order.
   */
  @NonNull
  public final LinearLayout layoutConnecting;

  @NonNull
  public final ProgressBar statusLoadingView;

  /**
   * Container of the four stage progress views that follow; each of them is found by its own id
   * anywhere under the root, so bind does not require them to sit inside this panel.
   */
  @NonNull
  public final LinearLayout stageProgressPanel;

  /**
   * Typed ProgressBar, so a SeekBar or any other ProgressBar subclass at D binds too.
   */
  @NonNull
  public final ProgressBar stageProgressBar;

  /**
   * bind sets no text, progress or visibility on any view; each keeps what the layout XML gives it
   * until the screen changes it.
   */
  @NonNull
  public final TextView stageProgressPercent;

  @NonNull
  public final TextView stageProgressLabel;

  @NonNull
  public final TextView stageProgressHint;

  /**
   * statsPanel at r binds as a LinearLayout just before the four stats texts and the sparkline.
   */
  @NonNull
  public final LinearLayout statsPanel;

  @NonNull
  public final TextView tvLatency;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvCardLatency;

  @NonNull
  public final TextView tvLossRate;

  /**
   * The module's own sparkline class; as with heroRing, a different class at latencySparkline
   * fails bind with ClassCastException.
   */
  @NonNull
  public final LatencySparklineView latencySparkline;

  /**
   * linkCard, channelSummary, nodeText and linkDivider are looked up as a block after the
   * sparkline; linkDivider is bound only as View.
   */
  @NonNull
  public final LinearLayout linkCard;

  @NonNull
  public final TextView channelSummary;

  @NonNull
  public final TextView nodeText;

  @NonNull
  public final View linkDivider;

  @NonNull
  public final TextView healthTitle;

  @NonNull
  public final TextView healthHint;

  @NonNull
  public final TextView healthBadge;

  /**
   * Only the container at w is bound; its child views have no fields here, so they are reached
   * through this LinearLayout.
   */
  @NonNull
  public final LinearLayout signalBars;

  /**
   * rewardCard is checked before rewardTitle and rewardText, so a layout lacking all three fails
   * on v first.
   */
  @NonNull
  public final LinearLayout rewardCard;

  @NonNull
  public final TextView rewardTitle;

  @NonNull
  public final TextView rewardText;

  /**
   * FrameLayout at m; the three assist tool views after it use readable ids.
   */
  @NonNull
  public final FrameLayout assistToolsCard;

  @NonNull
  public final LinearLayout assistToolsSection;

  @NonNull
  public final TextView assistToolsSummary;

  @NonNull
  public final LinearLayout llAssistTools;

  @NonNull
  public final TextView runtimeLogEntry;

  /**
   * These two entries use ids t and c and are looked up right after runtimeLogEntry.
   */
  @NonNull
  public final TextView dropsHostingEntry;

  @NonNull
  public final TextView twitchDropsEntry;

  /**
   * The last five lookups, reloadButton through launchButton, all bind as TextView.
   */
  @NonNull
  public final TextView reloadButton;

  @NonNull
  public final TextView refreshNodesButton;

  @NonNull
  public final TextView joinButton;

  /**
   * actionButton at b is the next-to-last view checked; launchButton at f is last, so its id
   * appears in an error only if every other view was found.
   */
  @NonNull
  public final TextView actionButton;

  @NonNull
  public final TextView launchButton;

  /**
   * Private, so bind is the only way to build an instance and every binding that exists has passed
   * all 61 lookups and the root cast.
   */
  private ActivityGameDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout,
      @NonNull ImageView backButton,
      @NonNull TextView titleText,
      @NonNull TextView supportText,
      @NonNull FrameLayout heroCard,
      @NonNull AccelerationHeroRingView heroRing,
      @NonNull ImageSwitcher heroIconSwitcher,
      @NonNull ImageView heroSpinner,
      @NonNull View heroSweep,
      @NonNull View heroGlow,
      @NonNull ImageView ivConnectedBadge,
      @NonNull TextView tvGameName,
      @NonNull TextView areaLabel,
      @NonNull TextView methodLabel,
      @NonNull TextView coreLineName,
      @NonNull TextView switchAreaButton,
      @NonNull TextView switchMethodButton,
      @NonNull TextView areaButton,
      @NonNull TextView methodButton,
      @NonNull TextView tvStatus,
      @NonNull TextView tvLineStatus,
      @NonNull TextView tvNodeName,
      @NonNull TextView tvRouteName,
      @NonNull TextView tvStageMessage,
      @NonNull TextView tvStageHint,
      @NonNull TextView tvConnectResult,
      @NonNull LinearLayout layoutConnecting,
      @NonNull ProgressBar statusLoadingView,
      @NonNull LinearLayout stageProgressPanel,
      @NonNull ProgressBar stageProgressBar,
      @NonNull TextView stageProgressPercent,
      @NonNull TextView stageProgressLabel,
      @NonNull TextView stageProgressHint,
      @NonNull LinearLayout statsPanel,
      @NonNull TextView tvLatency,
      @NonNull TextView tvDuration,
      @NonNull TextView tvCardLatency,
      @NonNull TextView tvLossRate,
      @NonNull LatencySparklineView latencySparkline,
      @NonNull LinearLayout linkCard,
      @NonNull TextView channelSummary,
      @NonNull TextView nodeText,
      @NonNull View linkDivider,
      @NonNull TextView healthTitle,
      @NonNull TextView healthHint,
      @NonNull TextView healthBadge,
      @NonNull LinearLayout signalBars,
      @NonNull LinearLayout rewardCard,
      @NonNull TextView rewardTitle,
      @NonNull TextView rewardText,
      @NonNull FrameLayout assistToolsCard,
      @NonNull LinearLayout assistToolsSection,
      @NonNull TextView assistToolsSummary,
      @NonNull LinearLayout llAssistTools,
      @NonNull TextView runtimeLogEntry,
      @NonNull TextView dropsHostingEntry,
      @NonNull TextView twitchDropsEntry,
      @NonNull TextView reloadButton,
      @NonNull TextView refreshNodesButton,
      @NonNull TextView joinButton,
      @NonNull TextView actionButton,
      @NonNull TextView launchButton) {
    // Each parameter is stored under its own name in declaration order; bind passes the root
    // twice, once as rootView and once as rootLayout.
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.backButton = backButton;
    this.titleText = titleText;
    this.supportText = supportText;
    this.heroCard = heroCard;
    this.heroRing = heroRing;
    this.heroIconSwitcher = heroIconSwitcher;
    this.heroSpinner = heroSpinner;
    this.heroSweep = heroSweep;
    this.heroGlow = heroGlow;
    this.ivConnectedBadge = ivConnectedBadge;
    this.tvGameName = tvGameName;
    this.areaLabel = areaLabel;
    this.methodLabel = methodLabel;
    this.coreLineName = coreLineName;
    this.switchAreaButton = switchAreaButton;
    this.switchMethodButton = switchMethodButton;
    this.areaButton = areaButton;
    this.methodButton = methodButton;
    this.tvStatus = tvStatus;
    this.tvLineStatus = tvLineStatus;
    this.tvNodeName = tvNodeName;
    this.tvRouteName = tvRouteName;
    this.tvStageMessage = tvStageMessage;
    this.tvStageHint = tvStageHint;
    this.tvConnectResult = tvConnectResult;
    this.layoutConnecting = layoutConnecting;
    this.statusLoadingView = statusLoadingView;
    this.stageProgressPanel = stageProgressPanel;
    this.stageProgressBar = stageProgressBar;
    this.stageProgressPercent = stageProgressPercent;
    this.stageProgressLabel = stageProgressLabel;
    this.stageProgressHint = stageProgressHint;
    this.statsPanel = statsPanel;
    this.tvLatency = tvLatency;
    this.tvDuration = tvDuration;
    this.tvCardLatency = tvCardLatency;
    this.tvLossRate = tvLossRate;
    this.latencySparkline = latencySparkline;
    this.linkCard = linkCard;
    this.channelSummary = channelSummary;
    this.nodeText = nodeText;
    this.linkDivider = linkDivider;
    this.healthTitle = healthTitle;
    this.healthHint = healthHint;
    this.healthBadge = healthBadge;
    this.signalBars = signalBars;
    this.rewardCard = rewardCard;
    this.rewardTitle = rewardTitle;
    this.rewardText = rewardText;
    this.assistToolsCard = assistToolsCard;
    this.assistToolsSection = assistToolsSection;
    this.assistToolsSummary = assistToolsSummary;
    this.llAssistTools = llAssistTools;
    this.runtimeLogEntry = runtimeLogEntry;
    this.dropsHostingEntry = dropsHostingEntry;
    this.twitchDropsEntry = twitchDropsEntry;
    this.reloadButton = reloadButton;
    this.refreshNodesButton = refreshNodesButton;
    this.joinButton = joinButton;
    this.actionButton = actionButton;
    this.launchButton = launchButton;
  }

  /**
   * The narrower LinearLayout return type still satisfies ViewBinding's View getRoot, so callers
   * get a LinearLayout without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater builds no LayoutParams from the root's layout_ attributes, so
   * whoever adds the root later supplies them.
   */
  @NonNull
  public static ActivityGameDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A given parent only lets the inflater build LayoutParams for the root; attaching is done here
   * by addView, so attachToParent true with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static ActivityGameDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false: with attach true and a parent, LayoutInflater returns the parent instead of
    // the inflated root, and bind needs the layout's own root.
    View root = inflater.inflate(com.dornenor.feature.speed.R.layout.activity_game_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any addView, which does not change what bind finds, since it searches only below
    // root.
    return bind(root);
  }

  /**
   * Checks 61 ids one at a time under rootView and builds the binding only when all are found; the
   * first absent id ends the search and is named in the exception.
   */
  @NonNull
  public static ActivityGameDetailBinding bind(@NonNull View rootView) {
    // Set before each search, so after a break the throw below names exactly the id whose lookup
    // returned null.
    int id;
    // A labeled block: every break jumps past the return to the throw, and the only normal exit is
    // the return at its end, so the throw runs only after a failed lookup.
    missingId: {
      // ViewBindings.findChildViewById returns null when rootView is not a ViewGroup, otherwise
      // asks each child's findViewById in child order and returns the first hit, so rootView
      // itself is never matched and among duplicate ids the first in that depth-first order wins.
      id = com.dornenor.feature.speed.R.id.k;
      // The generic return type is inferred from the declared variable type and the cast is
      // unchecked, so a non-ImageView at k throws ClassCastException on this assignment.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.P;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.l;
      TextView supportText = ViewBindings.findChildViewById(rootView, id);
      if (supportText == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.x;
      FrameLayout heroCard = ViewBindings.findChildViewById(rootView, id);
      if (heroCard == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.g0;
      // Same cast for a custom type: a view at g0 that is not an AccelerationHeroRingView fails
      // here, before any later id is checked.
      AccelerationHeroRingView heroRing = ViewBindings.findChildViewById(rootView, id);
      if (heroRing == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.p;
      ImageSwitcher heroIconSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (heroIconSwitcher == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.n;
      ImageView heroSpinner = ViewBindings.findChildViewById(rootView, id);
      if (heroSpinner == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.j0;
      // Declared as View, so this lookup can fail only by finding nothing at j0.
      View heroSweep = ViewBindings.findChildViewById(rootView, id);
      if (heroSweep == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.i0;
      View heroGlow = ViewBindings.findChildViewById(rootView, id);
      if (heroGlow == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.ivConnectedBadge;
      ImageView ivConnectedBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectedBadge == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.tvGameName;
      TextView tvGameName = ViewBindings.findChildViewById(rootView, id);
      if (tvGameName == null) {
        break missingId;
      }

      // Example: with every view through tvGameName present but none at G, id holds G, the break
      // leaves the block and the exception names G's resource.
      id = com.dornenor.feature.speed.R.id.G;
      TextView areaLabel = ViewBindings.findChildViewById(rootView, id);
      if (areaLabel == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.W;
      TextView methodLabel = ViewBindings.findChildViewById(rootView, id);
      if (methodLabel == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.U;
      TextView coreLineName = ViewBindings.findChildViewById(rootView, id);
      if (coreLineName == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.i;
      TextView switchAreaButton = ViewBindings.findChildViewById(rootView, id);
      if (switchAreaButton == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.j;
      TextView switchMethodButton = ViewBindings.findChildViewById(rootView, id);
      if (switchMethodButton == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.g;
      TextView areaButton = ViewBindings.findChildViewById(rootView, id);
      if (areaButton == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.h;
      TextView methodButton = ViewBindings.findChildViewById(rootView, id);
      if (methodButton == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.tvLineStatus;
      TextView tvLineStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLineStatus == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.tvNodeName;
      TextView tvNodeName = ViewBindings.findChildViewById(rootView, id);
      if (tvNodeName == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.tvRouteName;
      TextView tvRouteName = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteName == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.tvStageMessage;
      TextView tvStageMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvStageMessage == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.tvStageHint;
      TextView tvStageHint = ViewBindings.findChildViewById(rootView, id);
      if (tvStageHint == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.tvConnectResult;
      TextView tvConnectResult = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectResult == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.layoutConnecting;
      LinearLayout layoutConnecting = ViewBindings.findChildViewById(rootView, id);
      if (layoutConnecting == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.statusLoadingView;
      ProgressBar statusLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (statusLoadingView == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.A;
      LinearLayout stageProgressPanel = ViewBindings.findChildViewById(rootView, id);
      if (stageProgressPanel == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.D;
      ProgressBar stageProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (stageProgressBar == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.X;
      TextView stageProgressPercent = ViewBindings.findChildViewById(rootView, id);
      if (stageProgressPercent == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.Y;
      TextView stageProgressLabel = ViewBindings.findChildViewById(rootView, id);
      if (stageProgressLabel == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.Z;
      TextView stageProgressHint = ViewBindings.findChildViewById(rootView, id);
      if (stageProgressHint == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.r;
      LinearLayout statsPanel = ViewBindings.findChildViewById(rootView, id);
      if (statsPanel == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.tvLatency;
      TextView tvLatency = ViewBindings.findChildViewById(rootView, id);
      if (tvLatency == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.tvCardLatency;
      TextView tvCardLatency = ViewBindings.findChildViewById(rootView, id);
      if (tvCardLatency == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.tvLossRate;
      TextView tvLossRate = ViewBindings.findChildViewById(rootView, id);
      if (tvLossRate == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.latencySparkline;
      LatencySparklineView latencySparkline = ViewBindings.findChildViewById(rootView, id);
      if (latencySparkline == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.B;
      LinearLayout linkCard = ViewBindings.findChildViewById(rootView, id);
      if (linkCard == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.a0;
      TextView channelSummary = ViewBindings.findChildViewById(rootView, id);
      if (channelSummary == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.e0;
      TextView nodeText = ViewBindings.findChildViewById(rootView, id);
      if (nodeText == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.u;
      View linkDivider = ViewBindings.findChildViewById(rootView, id);
      if (linkDivider == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.S;
      TextView healthTitle = ViewBindings.findChildViewById(rootView, id);
      if (healthTitle == null) {
        break missingId;
      }

      // Reached through the fully qualified com.dornenor.feature.speed.R class, so the id named R
      // is not confused with an R class reference.
      id = com.dornenor.feature.speed.R.id.R;
      TextView healthHint = ViewBindings.findChildViewById(rootView, id);
      if (healthHint == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.T;
      TextView healthBadge = ViewBindings.findChildViewById(rootView, id);
      if (healthBadge == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.w;
      LinearLayout signalBars = ViewBindings.findChildViewById(rootView, id);
      if (signalBars == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.v;
      LinearLayout rewardCard = ViewBindings.findChildViewById(rootView, id);
      if (rewardCard == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.N;
      TextView rewardTitle = ViewBindings.findChildViewById(rootView, id);
      if (rewardTitle == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.M;
      TextView rewardText = ViewBindings.findChildViewById(rootView, id);
      if (rewardText == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.m;
      FrameLayout assistToolsCard = ViewBindings.findChildViewById(rootView, id);
      if (assistToolsCard == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.assistToolsSection;
      LinearLayout assistToolsSection = ViewBindings.findChildViewById(rootView, id);
      if (assistToolsSection == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.assistToolsSummary;
      TextView assistToolsSummary = ViewBindings.findChildViewById(rootView, id);
      if (assistToolsSummary == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.llAssistTools;
      LinearLayout llAssistTools = ViewBindings.findChildViewById(rootView, id);
      if (llAssistTools == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.runtimeLogEntry;
      TextView runtimeLogEntry = ViewBindings.findChildViewById(rootView, id);
      if (runtimeLogEntry == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.t;
      TextView dropsHostingEntry = ViewBindings.findChildViewById(rootView, id);
      if (dropsHostingEntry == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.c;
      TextView twitchDropsEntry = ViewBindings.findChildViewById(rootView, id);
      if (twitchDropsEntry == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.e;
      TextView reloadButton = ViewBindings.findChildViewById(rootView, id);
      if (reloadButton == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.d;
      TextView refreshNodesButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshNodesButton == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.l0;
      TextView joinButton = ViewBindings.findChildViewById(rootView, id);
      if (joinButton == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.b;
      TextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // Last lookup; getting past it means all 61 views were found.
      id = com.dornenor.feature.speed.R.id.f;
      TextView launchButton = ViewBindings.findChildViewById(rootView, id);
      if (launchButton == null) {
        break missingId;
      }

      // This cast throws ClassCastException if rootView is not a LinearLayout, and that can only
      // happen after every lookup has passed.
      LinearLayout rootLayout = (LinearLayout) rootView;
      // Arguments follow the constructor's order exactly; rootView is cast again for the private
      // root field, the same object as rootLayout.
      return new ActivityGameDetailBinding((LinearLayout) rootView, rootLayout, backButton, titleText, supportText, heroCard, heroRing, heroIconSwitcher, heroSpinner, heroSweep, heroGlow, ivConnectedBadge, tvGameName, areaLabel, methodLabel, coreLineName, switchAreaButton, switchMethodButton, areaButton, methodButton, tvStatus, tvLineStatus, tvNodeName, tvRouteName, tvStageMessage, tvStageHint, tvConnectResult, layoutConnecting, statusLoadingView, stageProgressPanel, stageProgressBar, stageProgressPercent, stageProgressLabel, stageProgressHint, statsPanel, tvLatency, tvDuration, tvCardLatency, tvLossRate, latencySparkline, linkCard, channelSummary, nodeText, linkDivider, healthTitle, healthHint, healthBadge, signalBars, rewardCard, rewardTitle, rewardText, assistToolsCard, assistToolsSection, assistToolsSummary, llAssistTools, runtimeLogEntry, dropsHostingEntry, twitchDropsEntry, reloadButton, refreshNodesButton, joinButton, actionButton, launchButton);
    }
    // Reached only through a break. The String may share the label's name because Java keeps
    // labels and variables apart; getResourceName gives the package:type/entry form, e.g. a name
    // ending in ":id/tvStatus" when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // An absent view surfaces here as a NullPointerException carrying the resource name, not later
    // as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
