/*
 * View binding for activity_game_detail.xml, written as the view-binding generator writes it:
 * inflate/bind look up every view the game detail screen reads by id and keep each in a final
 * field named after the id; a missing view fails bind with the id's name. The layout id keeps the
 * value the screen's binding was built with (public_speed.xml). R is named in full because the
 * view with id R gives a field of that name.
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
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout a;

  @NonNull
  public final ImageView k;

  @NonNull
  public final TextView P;

  @NonNull
  public final TextView l;

  @NonNull
  public final FrameLayout x;

  @NonNull
  public final AccelerationHeroRingView g0;

  @NonNull
  public final ImageSwitcher p;

  @NonNull
  public final ImageView n;

  @NonNull
  public final View j0;

  @NonNull
  public final View i0;

  @NonNull
  public final ImageView ivConnectedBadge;

  @NonNull
  public final TextView tvGameName;

  @NonNull
  public final TextView G;

  @NonNull
  public final TextView W;

  @NonNull
  public final TextView U;

  @NonNull
  public final TextView i;

  @NonNull
  public final TextView j;

  @NonNull
  public final TextView g;

  @NonNull
  public final TextView h;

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

  @NonNull
  public final LinearLayout layoutConnecting;

  @NonNull
  public final ProgressBar statusLoadingView;

  @NonNull
  public final LinearLayout A;

  @NonNull
  public final ProgressBar D;

  @NonNull
  public final TextView X;

  @NonNull
  public final TextView Y;

  @NonNull
  public final TextView Z;

  @NonNull
  public final LinearLayout r;

  @NonNull
  public final TextView tvLatency;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvCardLatency;

  @NonNull
  public final TextView tvLossRate;

  @NonNull
  public final LatencySparklineView latencySparkline;

  @NonNull
  public final LinearLayout B;

  @NonNull
  public final TextView a0;

  @NonNull
  public final TextView e0;

  @NonNull
  public final View u;

  @NonNull
  public final TextView S;

  @NonNull
  public final TextView R;

  @NonNull
  public final TextView T;

  @NonNull
  public final LinearLayout w;

  @NonNull
  public final LinearLayout v;

  @NonNull
  public final TextView N;

  @NonNull
  public final TextView M;

  @NonNull
  public final FrameLayout m;

  @NonNull
  public final LinearLayout assistToolsSection;

  @NonNull
  public final TextView assistToolsSummary;

  @NonNull
  public final LinearLayout llAssistTools;

  @NonNull
  public final TextView runtimeLogEntry;

  @NonNull
  public final TextView t;

  @NonNull
  public final TextView c;

  @NonNull
  public final TextView e;

  @NonNull
  public final TextView d;

  @NonNull
  public final TextView l0;

  @NonNull
  public final TextView b;

  @NonNull
  public final TextView f;

  private ActivityGameDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout a,
      @NonNull ImageView k,
      @NonNull TextView P,
      @NonNull TextView l,
      @NonNull FrameLayout x,
      @NonNull AccelerationHeroRingView g0,
      @NonNull ImageSwitcher p,
      @NonNull ImageView n,
      @NonNull View j0,
      @NonNull View i0,
      @NonNull ImageView ivConnectedBadge,
      @NonNull TextView tvGameName,
      @NonNull TextView G,
      @NonNull TextView W,
      @NonNull TextView U,
      @NonNull TextView i,
      @NonNull TextView j,
      @NonNull TextView g,
      @NonNull TextView h,
      @NonNull TextView tvStatus,
      @NonNull TextView tvLineStatus,
      @NonNull TextView tvNodeName,
      @NonNull TextView tvRouteName,
      @NonNull TextView tvStageMessage,
      @NonNull TextView tvStageHint,
      @NonNull TextView tvConnectResult,
      @NonNull LinearLayout layoutConnecting,
      @NonNull ProgressBar statusLoadingView,
      @NonNull LinearLayout A,
      @NonNull ProgressBar D,
      @NonNull TextView X,
      @NonNull TextView Y,
      @NonNull TextView Z,
      @NonNull LinearLayout r,
      @NonNull TextView tvLatency,
      @NonNull TextView tvDuration,
      @NonNull TextView tvCardLatency,
      @NonNull TextView tvLossRate,
      @NonNull LatencySparklineView latencySparkline,
      @NonNull LinearLayout B,
      @NonNull TextView a0,
      @NonNull TextView e0,
      @NonNull View u,
      @NonNull TextView S,
      @NonNull TextView R,
      @NonNull TextView T,
      @NonNull LinearLayout w,
      @NonNull LinearLayout v,
      @NonNull TextView N,
      @NonNull TextView M,
      @NonNull FrameLayout m,
      @NonNull LinearLayout assistToolsSection,
      @NonNull TextView assistToolsSummary,
      @NonNull LinearLayout llAssistTools,
      @NonNull TextView runtimeLogEntry,
      @NonNull TextView t,
      @NonNull TextView c,
      @NonNull TextView e,
      @NonNull TextView d,
      @NonNull TextView l0,
      @NonNull TextView b,
      @NonNull TextView f) {
    this.rootView = rootView;
    this.a = a;
    this.k = k;
    this.P = P;
    this.l = l;
    this.x = x;
    this.g0 = g0;
    this.p = p;
    this.n = n;
    this.j0 = j0;
    this.i0 = i0;
    this.ivConnectedBadge = ivConnectedBadge;
    this.tvGameName = tvGameName;
    this.G = G;
    this.W = W;
    this.U = U;
    this.i = i;
    this.j = j;
    this.g = g;
    this.h = h;
    this.tvStatus = tvStatus;
    this.tvLineStatus = tvLineStatus;
    this.tvNodeName = tvNodeName;
    this.tvRouteName = tvRouteName;
    this.tvStageMessage = tvStageMessage;
    this.tvStageHint = tvStageHint;
    this.tvConnectResult = tvConnectResult;
    this.layoutConnecting = layoutConnecting;
    this.statusLoadingView = statusLoadingView;
    this.A = A;
    this.D = D;
    this.X = X;
    this.Y = Y;
    this.Z = Z;
    this.r = r;
    this.tvLatency = tvLatency;
    this.tvDuration = tvDuration;
    this.tvCardLatency = tvCardLatency;
    this.tvLossRate = tvLossRate;
    this.latencySparkline = latencySparkline;
    this.B = B;
    this.a0 = a0;
    this.e0 = e0;
    this.u = u;
    this.S = S;
    this.R = R;
    this.T = T;
    this.w = w;
    this.v = v;
    this.N = N;
    this.M = M;
    this.m = m;
    this.assistToolsSection = assistToolsSection;
    this.assistToolsSummary = assistToolsSummary;
    this.llAssistTools = llAssistTools;
    this.runtimeLogEntry = runtimeLogEntry;
    this.t = t;
    this.c = c;
    this.e = e;
    this.d = d;
    this.l0 = l0;
    this.b = b;
    this.f = f;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGameDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.dornenor.feature.speed.R.layout.activity_game_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGameDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = com.dornenor.feature.speed.R.id.k;
      ImageView k = ViewBindings.findChildViewById(rootView, id);
      if (k == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.P;
      TextView P = ViewBindings.findChildViewById(rootView, id);
      if (P == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.l;
      TextView l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.x;
      FrameLayout x = ViewBindings.findChildViewById(rootView, id);
      if (x == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.g0;
      AccelerationHeroRingView g0 = ViewBindings.findChildViewById(rootView, id);
      if (g0 == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.p;
      ImageSwitcher p = ViewBindings.findChildViewById(rootView, id);
      if (p == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.n;
      ImageView n = ViewBindings.findChildViewById(rootView, id);
      if (n == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.j0;
      View j0 = ViewBindings.findChildViewById(rootView, id);
      if (j0 == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.i0;
      View i0 = ViewBindings.findChildViewById(rootView, id);
      if (i0 == null) {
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

      id = com.dornenor.feature.speed.R.id.G;
      TextView G = ViewBindings.findChildViewById(rootView, id);
      if (G == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.W;
      TextView W = ViewBindings.findChildViewById(rootView, id);
      if (W == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.U;
      TextView U = ViewBindings.findChildViewById(rootView, id);
      if (U == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.i;
      TextView i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.j;
      TextView j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.g;
      TextView g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.h;
      TextView h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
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
      LinearLayout A = ViewBindings.findChildViewById(rootView, id);
      if (A == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.D;
      ProgressBar D = ViewBindings.findChildViewById(rootView, id);
      if (D == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.X;
      TextView X = ViewBindings.findChildViewById(rootView, id);
      if (X == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.Y;
      TextView Y = ViewBindings.findChildViewById(rootView, id);
      if (Y == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.Z;
      TextView Z = ViewBindings.findChildViewById(rootView, id);
      if (Z == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.r;
      LinearLayout r = ViewBindings.findChildViewById(rootView, id);
      if (r == null) {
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
      LinearLayout B = ViewBindings.findChildViewById(rootView, id);
      if (B == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.a0;
      TextView a0 = ViewBindings.findChildViewById(rootView, id);
      if (a0 == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.e0;
      TextView e0 = ViewBindings.findChildViewById(rootView, id);
      if (e0 == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.u;
      View u = ViewBindings.findChildViewById(rootView, id);
      if (u == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.S;
      TextView S = ViewBindings.findChildViewById(rootView, id);
      if (S == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.R;
      TextView R = ViewBindings.findChildViewById(rootView, id);
      if (R == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.T;
      TextView T = ViewBindings.findChildViewById(rootView, id);
      if (T == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.w;
      LinearLayout w = ViewBindings.findChildViewById(rootView, id);
      if (w == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.v;
      LinearLayout v = ViewBindings.findChildViewById(rootView, id);
      if (v == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.N;
      TextView N = ViewBindings.findChildViewById(rootView, id);
      if (N == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.M;
      TextView M = ViewBindings.findChildViewById(rootView, id);
      if (M == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.m;
      FrameLayout m = ViewBindings.findChildViewById(rootView, id);
      if (m == null) {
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
      TextView t = ViewBindings.findChildViewById(rootView, id);
      if (t == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.c;
      TextView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.e;
      TextView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.d;
      TextView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.l0;
      TextView l0 = ViewBindings.findChildViewById(rootView, id);
      if (l0 == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.b;
      TextView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = com.dornenor.feature.speed.R.id.f;
      TextView f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      LinearLayout a = (LinearLayout) rootView;
      return new ActivityGameDetailBinding((LinearLayout) rootView, a, k, P, l, x, g0, p, n, j0, i0, ivConnectedBadge, tvGameName, G, W, U, i, j, g, h, tvStatus, tvLineStatus, tvNodeName, tvRouteName, tvStageMessage, tvStageHint, tvConnectResult, layoutConnecting, statusLoadingView, A, D, X, Y, Z, r, tvLatency, tvDuration, tvCardLatency, tvLossRate, latencySparkline, B, a0, e0, u, S, R, T, w, v, N, M, m, assistToolsSection, assistToolsSummary, llAssistTools, runtimeLogEntry, t, c, e, d, l0, b, f);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
