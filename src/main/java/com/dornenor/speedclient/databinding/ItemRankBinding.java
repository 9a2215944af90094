/*
 * View binding of item_rank (one leaderboard row), written as the view-binding generator would
 * write it. The row's ids are one letter long, so each field is named after what RankAdapter does
 * with its view: rankRow (id b, the row background), optionsArea (c, secondary options area),
 * gameIcon (d), freeTag (e), areaSelector (h), labelBox (j), actionButton (k), secondActionText
 * (l), labelText (m), gameName (n), rankNumber (o), subtitle (p). f, g and i, tags the adapter
 * only hides, keep their id names.
 */
package com.dornenor.speedclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dornenor.speedclient.R;

/**
 * Binds one leaderboard row. Unlike the other item bindings, its root is a FrameLayout, and the
 * fifteen child views under it (three LinearLayouts, one ImageView, eleven TextViews) are found
 * once by bind.
 */
public final class ItemRankBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A LinearLayout inside the FrameLayout root, so getRoot and rankRow return different views.
   */
  @NonNull
  public final LinearLayout rankRow;

  @NonNull
  public final LinearLayout optionsArea;

  @NonNull
  public final ImageView gameIcon;

  @NonNull
  public final TextView freeTag;

  @NonNull
  public final TextView f;

  @NonNull
  public final TextView g;

  @NonNull
  public final TextView areaSelector;

  @NonNull
  public final TextView i;

  @NonNull
  public final LinearLayout labelBox;

  @NonNull
  public final TextView actionButton;

  @NonNull
  public final TextView secondActionText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView gameName;

  @NonNull
  public final TextView rankNumber;

  @NonNull
  public final TextView subtitle;

  /**
   * Only bind calls this, after checking each view, so the non-null annotations hold for every
   * instance.
   */
  private ItemRankBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout rankRow, @NonNull LinearLayout optionsArea, @NonNull ImageView gameIcon, @NonNull TextView freeTag, @NonNull TextView f, @NonNull TextView g, @NonNull TextView areaSelector, @NonNull TextView i, @NonNull LinearLayout labelBox, @NonNull TextView actionButton, @NonNull TextView secondActionText, @NonNull TextView labelText, @NonNull TextView gameName, @NonNull TextView rankNumber, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.rankRow = rankRow;
    this.optionsArea = optionsArea;
    this.gameIcon = gameIcon;
    this.freeTag = freeTag;
    this.f = f;
    this.g = g;
    this.areaSelector = areaSelector;
    this.i = i;
    this.labelBox = labelBox;
    this.actionButton = actionButton;
    this.secondActionText = secondActionText;
    this.labelText = labelText;
    this.gameName = gameName;
    this.rankNumber = rankNumber;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRankBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row gets no layout params from one and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes the root's layout params here. The addView below does the
    // attaching and throws if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.item_rank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate ends in bind, so a layout missing a view fails at inflation time, not on the
    // first use of a field.
    return bind(root);
  }

  @NonNull
  public static ItemRankBinding bind(@NonNull View rootView) {
    // On each miss, break leaves the labeled block with id still set to the id that failed, so the
    // code after the block knows which view was absent.
    int id;
    missingId: {
      // Lookups go in id order from b to p, matching the constructor's argument order; the first
      // absent view ends the search and later ones are not checked.
      id = R.id.b;
      LinearLayout rankRow = ViewBindings.findChildViewById(rootView, id);
      if (rankRow == null) {
        break missingId;
      }

      id = R.id.c;
      LinearLayout optionsArea = ViewBindings.findChildViewById(rootView, id);
      if (optionsArea == null) {
        break missingId;
      }

      id = R.id.d;
      ImageView gameIcon = ViewBindings.findChildViewById(rootView, id);
      if (gameIcon == null) {
        break missingId;
      }

      id = R.id.e;
      TextView freeTag = ViewBindings.findChildViewById(rootView, id);
      if (freeTag == null) {
        break missingId;
      }

      id = R.id.f;
      TextView f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.g;
      TextView g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.h;
      TextView areaSelector = ViewBindings.findChildViewById(rootView, id);
      if (areaSelector == null) {
        break missingId;
      }

      id = R.id.i;
      TextView i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      id = R.id.j;
      // labelBox is typed LinearLayout, so the view with id j must be a LinearLayout for this
      // assignment to succeed.
      LinearLayout labelBox = ViewBindings.findChildViewById(rootView, id);
      if (labelBox == null) {
        break missingId;
      }

      id = R.id.k;
      TextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.l;
      TextView secondActionText = ViewBindings.findChildViewById(rootView, id);
      if (secondActionText == null) {
        break missingId;
      }

      id = R.id.m;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.n;
      TextView gameName = ViewBindings.findChildViewById(rootView, id);
      if (gameName == null) {
        break missingId;
      }

      id = R.id.o;
      TextView rankNumber = ViewBindings.findChildViewById(rootView, id);
      if (rankNumber == null) {
        break missingId;
      }

      id = R.id.p;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups found a view; the cast requires the row's root to be
      // a FrameLayout.
      return new ItemRankBinding((FrameLayout) rootView, rankRow, optionsArea, gameIcon, freeTag, f, g, areaSelector, i, labelBox, actionButton, secondActionText, labelText, gameName, rankNumber, subtitle);
    }
    // getResourceName renders the failed id as package:id/name; a row lacking the view that
    // rankNumber binds to reports id/o.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps all fifteen fields non-null; a partial binding is never returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
