package com.dornenor.feature.speed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for one layout. Every field refers to a descendant of rootView, and bind fills them
 * all or throws, so none is null after construction. A few IDs are checked in bind without being
 * stored in any field.
 */
public final class ActivityGameDetailBinding implements ViewBinding {
    /**
     * The inflated layout root itself, not a child; bind casts the view it was given to
     * LinearLayout to fill this.
     */
    @NonNull
    public final LinearLayout rootView;
    /**
     * The first five TextViews are looked up before any ImageView and fill textFirst to textFifth
     * with matching suffixes.
     */
    @NonNull
    public final TextView textFirst;
    @NonNull
    public final TextView textSecond;
    @NonNull
    public final TextView textThird;
    @NonNull
    public final TextView textFourth;
    @NonNull
    public final TextView textFifth;
    /**
     * Seven ImageViews come before the switcher in both the constructor and bind.
     */
    @NonNull
    public final ImageView imageFirst;
    @NonNull
    public final ImageView imageSecond;
    @NonNull
    public final ImageView imageThird;
    @NonNull
    public final ImageView imageFourth;
    @NonNull
    public final ImageView imageFifth;
    @NonNull
    public final ImageView imageSixth;
    @NonNull
    public final ImageView imageSeventh;
    @NonNull
    public final ImageSwitcher imageSwitcher;
    @NonNull
    public final LinearLayout layoutFirst;
    @NonNull
    public final LinearLayout layoutSecond;
    @NonNull
    public final LinearLayout layoutThird;
    @NonNull
    public final LinearLayout layoutFourth;
    @NonNull
    public final LinearLayout layoutFifth;
    /**
     * The only FrameLayout field. It sits between layoutFifth and layoutSixth in the constructor,
     * and bind looks it up in the same position.
     */
    @NonNull
    public final FrameLayout frameContainer;
    @NonNull
    public final LinearLayout layoutSixth;
    @NonNull
    public final LinearLayout layoutSeventh;
    @NonNull
    public final LinearLayout layoutEighth;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ScrollView scrollView;
    /**
     * There is no textSixth field; textSeventh follows scrollView and is filled from the sixth
     * TextView argument.
     */
    @NonNull
    public final TextView textSeventh;
    @NonNull
    public final TextView textEighth;
    @NonNull
    public final TextView textNinth;
    @NonNull
    public final TextView textTenth;
    @NonNull
    public final TextView textEleventh;
    @NonNull
    public final TextView textTwelfth;
    @NonNull
    public final TextView textThirteenth;
    @NonNull
    public final TextView textFourteenth;
    @NonNull
    public final TextView textFifteenth;
    @NonNull
    public final TextView textSixteenth;
    @NonNull
    public final TextView textSeventeenth;
    @NonNull
    public final TextView textEighteenth;
    @NonNull
    public final TextView textNineteenth;
    @NonNull
    public final TextView textTwentieth;
    @NonNull
    public final TextView textTwentyFirst;
    @NonNull
    public final TextView textTwentySecond;
    @NonNull
    public final TextView textTwentyThird;
    /**
     * Typed as plain View, so any widget carrying this ID passes the lookup in bind.
     */
    @NonNull
    public final View viewFirst;
    @NonNull
    public final View viewSecond;

    public ActivityGameDetailBinding(@NonNull LinearLayout linearLayout, @NonNull TextView textView,
                                      @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4,
                                      @NonNull TextView textView5, @NonNull ImageView imageView, @NonNull ImageView imageView2,
                                      @NonNull ImageView imageView3, @NonNull ImageView imageView4, @NonNull ImageView imageView5,
                                      @NonNull ImageView imageView6, @NonNull ImageView imageView7, @NonNull ImageSwitcher imageSwitcher,
                                      @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3,
                                      @NonNull LinearLayout linearLayout4, @NonNull LinearLayout linearLayout5,
                                      @NonNull LinearLayout linearLayout6, @NonNull FrameLayout frameLayout,
                                      @NonNull LinearLayout linearLayout7, @NonNull LinearLayout linearLayout8,
                                      @NonNull LinearLayout linearLayout9, @NonNull ProgressBar progressBar,
                                      @NonNull ScrollView scrollView, @NonNull TextView textView6,
                                      @NonNull TextView textView7, @NonNull TextView textView8, @NonNull TextView textView9,
                                      @NonNull TextView textView10, @NonNull TextView textView11,
                                      @NonNull TextView textView12, @NonNull TextView textView13,
                                      @NonNull TextView textView14, @NonNull TextView textView15,
                                      @NonNull TextView textView16, @NonNull TextView textView17,
                                      @NonNull TextView textView18, @NonNull TextView textView19,
                                      @NonNull TextView textView20, @NonNull TextView textView21,
                                      @NonNull TextView textView22, @NonNull TextView textView23,
                                      @NonNull View view, @NonNull View view2) {
        this.rootView = linearLayout;
        this.textFirst = textView;
        this.textSecond = textView2;
        this.textThird = textView3;
        this.textFourth = textView4;
        this.textFifth = textView5;
        this.imageFirst = imageView;
        this.imageSecond = imageView2;
        this.imageThird = imageView3;
        this.imageFourth = imageView4;
        this.imageFifth = imageView5;
        this.imageSixth = imageView6;
        this.imageSeventh = imageView7;
        this.imageSwitcher = imageSwitcher;
        // linearLayout is taken by the root, so the LinearLayout parameters are offset by one:
        // linearLayout2 fills layoutFirst, up to linearLayout6 for layoutFifth.
        this.layoutFirst = linearLayout2;
        this.layoutSecond = linearLayout3;
        this.layoutThird = linearLayout4;
        this.layoutFourth = linearLayout5;
        this.layoutFifth = linearLayout6;
        this.frameContainer = frameLayout;
        // frameLayout between them does not change the offset: linearLayout7 to linearLayout9 fill
        // layoutSixth to layoutEighth.
        this.layoutSixth = linearLayout7;
        this.layoutSeventh = linearLayout8;
        this.layoutEighth = linearLayout9;
        this.progressBar = progressBar;
        this.scrollView = scrollView;
        // From here the offset runs the other way: textView6 fills textSeventh, through textView22
        // for textTwentyThird.
        this.textSeventh = textView6;
        this.textEighth = textView7;
        this.textNinth = textView8;
        this.textTenth = textView9;
        this.textEleventh = textView10;
        this.textTwelfth = textView11;
        this.textThirteenth = textView12;
        this.textFourteenth = textView13;
        this.textFifteenth = textView14;
        this.textSixteenth = textView15;
        this.textSeventeenth = textView16;
        this.textEighteenth = textView17;
        this.textNineteenth = textView18;
        this.textTwentieth = textView19;
        this.textTwentyFirst = textView20;
        this.textTwentySecond = textView21;
        this.textTwentyThird = textView22;
        // view and view2 fill viewFirst and viewSecond. In bind these come from locals named view2
        // and view3, because view there is the root.
        this.viewFirst = view;
        this.viewSecond = view2;
    }

    /**
     * Returns the same view that was passed to bind, which is the one to hand to setContentView or
     * a parent.
     */
    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    /**
     * No parent and no attach. The root's own layout_ attributes then have no parent to build
     * LayoutParams from, so they are dropped.
     */
    @NonNull
    public static ActivityGameDetailBinding inflate(
            @NonNull LayoutInflater layoutInflater) {
        // Delegates with a null parent and z false, so no attach is attempted.
        return inflate(layoutInflater, null, false);
    }

    /**
     * viewGroup is used to build LayoutParams for the root and, when z is true, as the parent to
     * add to. z true with a null viewGroup throws NullPointerException at addView.
     */
    @NonNull
    public static ActivityGameDetailBinding inflate(
            @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Always inflates with attachToRoot false, so the inflated root comes back rather than the
        // parent; attaching is done by hand below.
        View inflate = layoutInflater.inflate(2131492904, viewGroup, false);
        if (z) {
            // The view is added before bind runs. If a required child is missing, the exception is
            // thrown with the view already inside viewGroup.
            viewGroup.addView(inflate);
        }
        // bind receives the inflated root, which must be a LinearLayout.
        return bind(inflate);
    }

    /**
     * Looks up every required child in a fixed order and returns only once all are found. i always
     * holds the ID being looked up, so the exception below names the first missing one, not all of
     * them. The order follows the constructor, not ascending ID: 2131297346 is checked after
     * 2131297352.
     */
    @NonNull
    public static ActivityGameDetailBinding bind(@NonNull View view) {
        int i = 2131296400;
        // findChildViewById searches the children of view, not view itself, and returns null when
        // nothing matches. Its generic result is cast to the declared type, so a view with this ID
        // but another class throws ClassCastException instead of the message below.
        TextView textView = ViewBindings.findChildViewById(view, 2131296400);
        if (textView != null) {
            i = 2131296410;
            TextView textView2 = ViewBindings.findChildViewById(view, 2131296410);
            if (textView2 != null) {
                i = 2131296411;
                TextView textView3 = ViewBindings.findChildViewById(view, 2131296411);
                if (textView3 != null) {
                    i = 2131296416;
                    TextView textView4 = ViewBindings.findChildViewById(view, 2131296416);
                    if (textView4 != null) {
                        i = 2131296418;
                        TextView textView5 = ViewBindings.findChildViewById(view, 2131296418);
                        if (textView5 != null) {
                            i = 2131296426;
                            ImageView imageView = ViewBindings.findChildViewById(view, 2131296426);
                            if (imageView != null) {
                                i = 2131296427;
                                ImageView imageView2 = ViewBindings.findChildViewById(view, 2131296427);
                                if (imageView2 != null) {
                                    i = 2131296636;
                                    // The same ID is looked up in ActivityRuntimeLogBinding. IDs
                                    // are app-wide, so one number can name views in several
                                    // layouts.
                                    ImageView imageView3 = ViewBindings.findChildViewById(view, 2131296636);
                                    if (imageView3 != null) {
                                        i = 2131296638;
                                        // Required but not kept: bind fails if this ID is absent,
                                        // yet no field or argument receives the view.
                                        if (ViewBindings.findChildViewById(view, 2131296638) != null) {
                                            i = 2131296641;
                                            ImageView imageView4 = ViewBindings.findChildViewById(view, 2131296641);
                                            if (imageView4 != null) {
                                                i = 2131296643;
                                                // Also looked up in DialogAccelerationOptionsBinding
                                                // under the same ID.
                                                ImageView imageView5 = ViewBindings.findChildViewById(view, 2131296643);
                                                if (imageView5 != null) {
                                                    i = 2131296661;
                                                    ImageView imageView6 = ViewBindings.findChildViewById(view, 2131296661);
                                                    if (imageView6 != null) {
                                                        i = 2131296665;
                                                        ImageView imageView7 = ViewBindings.findChildViewById(view, 2131296665);
                                                        if (imageView7 != null) {
                                                            i = 2131296668;
                                                            // An ImageSwitcher has no children until a
                                                            // ViewFactory is set on it; ImageViewFactory in this
                                                            // package builds such children.
                                                            ImageSwitcher imageSwitcher = ViewBindings.findChildViewById(view, 2131296668);
                                                            if (imageSwitcher != null) {
                                                                i = 2131297350;
                                                                // The first of the LinearLayout lookups; the view
                                                                // found here becomes layoutFirst.
                                                                LinearLayout linearLayout = ViewBindings.findChildViewById(view, 2131297350);
                                                                if (linearLayout != null) {
                                                                    i = 2131297352;
                                                                    LinearLayout linearLayout2 = ViewBindings.findChildViewById(view, 2131297352);
                                                                    if (linearLayout2 != null) {
                                                                        i = 2131297346;
                                                                        // Checked third even though its ID is lower than the
                                                                        // two before it; it fills layoutThird.
                                                                        LinearLayout linearLayout3 = ViewBindings.findChildViewById(view, 2131297346);
                                                                        if (linearLayout3 != null) {
                                                                            i = 2131297357;
                                                                            LinearLayout linearLayout4 = ViewBindings.findChildViewById(view, 2131297357);
                                                                            if (linearLayout4 != null) {
                                                                                i = 2131297360;
                                                                                LinearLayout linearLayout5 = ViewBindings.findChildViewById(view, 2131297360);
                                                                                if (linearLayout5 != null) {
                                                                                    i = 2131297364;
                                                                                    // Looked up between the fifth and sixth
                                                                                    // LinearLayout, matching frameContainer's position
                                                                                    // in the constructor.
                                                                                    FrameLayout frameLayout = ViewBindings.findChildViewById(view, 2131297364);
                                                                                    if (frameLayout != null) {
                                                                                        i = 2131297366;
                                                                                        LinearLayout linearLayout6 = ViewBindings.findChildViewById(view, 2131297366);
                                                                                        if (linearLayout6 != null) {
                                                                                            i = 2131297372;
                                                                                            LinearLayout linearLayout7 = ViewBindings.findChildViewById(view, 2131297372);
                                                                                            if (linearLayout7 != null) {
                                                                                                i = 2131297401;
                                                                                                LinearLayout linearLayout8 = ViewBindings.findChildViewById(view, 2131297401);
                                                                                                if (linearLayout8 != null) {
                                                                                                    i = 2131297759;
                                                                                                    ProgressBar progressBar = ViewBindings.findChildViewById(view, 2131297759);
                                                                                                    if (progressBar != null) {
                                                                                                        i = 2131297850;
                                                                                                        ScrollView scrollView = ViewBindings.findChildViewById(view, 2131297850);
                                                                                                        if (scrollView != null) {
                                                                                                            i = 2131298144;
                                                                                                            TextView textView6 = ViewBindings.findChildViewById(view, 2131298144);
                                                                                                            if (textView6 != null) {
                                                                                                                i = 2131298171;
                                                                                                                TextView textView7 = ViewBindings.findChildViewById(view, 2131298171);
                                                                                                                if (textView7 != null) {
                                                                                                                    i = 2131298176;
                                                                                                                    // Two more IDs that must exist but are not stored.
                                                                                                                    if (ViewBindings.findChildViewById(view, 2131298176) != null) {
                                                                                                                        i = 2131298177;
                                                                                                                        if (ViewBindings.findChildViewById(view, 2131298177) != null) {
                                                                                                                            i = 2131298189;
                                                                                                                            TextView textView8 = ViewBindings.findChildViewById(view, 2131298189);
                                                                                                                            if (textView8 != null) {
                                                                                                                                i = 2131298190;
                                                                                                                                TextView textView9 = ViewBindings.findChildViewById(view, 2131298190);
                                                                                                                                if (textView9 != null) {
                                                                                                                                    i = 2131298191;
                                                                                                                                    TextView textView10 = ViewBindings.findChildViewById(view, 2131298191);
                                                                                                                                    if (textView10 != null) {
                                                                                                                                        i = 2131298192;
                                                                                                                                        // The same ID is bound as textThird in
                                                                                                                                        // DialogAccelerationOptionsBinding.
                                                                                                                                        TextView textView11 = ViewBindings.findChildViewById(view, 2131298192);
                                                                                                                                        if (textView11 != null) {
                                                                                                                                            i = 2131298193;
                                                                                                                                            TextView textView12 = ViewBindings.findChildViewById(view, 2131298193);
                                                                                                                                            if (textView12 != null) {
                                                                                                                                                i = 2131298208;
                                                                                                                                                TextView textView13 = ViewBindings.findChildViewById(view, 2131298208);
                                                                                                                                                if (textView13 != null) {
                                                                                                                                                    i = 2131298212;
                                                                                                                                                    TextView textView14 = ViewBindings.findChildViewById(view, 2131298212);
                                                                                                                                                    if (textView14 != null) {
                                                                                                                                                        i = 2131298222;
                                                                                                                                                        TextView textView15 = ViewBindings.findChildViewById(view, 2131298222);
                                                                                                                                                        if (textView15 != null) {
                                                                                                                                                            i = 2131298245;
                                                                                                                                                            // Again required and discarded, like the pair above.
                                                                                                                                                            if (ViewBindings.findChildViewById(view, 2131298245) != null) {
                                                                                                                                                                i = 2131298246;
                                                                                                                                                                if (ViewBindings.findChildViewById(view, 2131298246) != null) {
                                                                                                                                                                    i = 2131298247;
                                                                                                                                                                    TextView textView16 = ViewBindings.findChildViewById(view, 2131298247);
                                                                                                                                                                    if (textView16 != null) {
                                                                                                                                                                        i = 2131298248;
                                                                                                                                                                        TextView textView17 = ViewBindings.findChildViewById(view, 2131298248);
                                                                                                                                                                        if (textView17 != null) {
                                                                                                                                                                            i = 2131298249;
                                                                                                                                                                            TextView textView18 = ViewBindings.findChildViewById(view, 2131298249);
                                                                                                                                                                            if (textView18 != null) {
                                                                                                                                                                                i = 2131298252;
                                                                                                                                                                                TextView textView19 = ViewBindings.findChildViewById(view, 2131298252);
                                                                                                                                                                                if (textView19 != null) {
                                                                                                                                                                                    i = 2131298254;
                                                                                                                                                                                    TextView textView20 = ViewBindings.findChildViewById(view, 2131298254);
                                                                                                                                                                                    if (textView20 != null) {
                                                                                                                                                                                        i = 2131298256;
                                                                                                                                                                                        TextView textView21 = ViewBindings.findChildViewById(view, 2131298256);
                                                                                                                                                                                        if (textView21 != null) {
                                                                                                                                                                                            i = 2131298269;
                                                                                                                                                                                            TextView textView22 = ViewBindings.findChildViewById(view, 2131298269);
                                                                                                                                                                                            if (textView22 != null) {
                                                                                                                                                                                                i = 2131298310;
                                                                                                                                                                                                // Plain View lookups: a view of any class carrying
                                                                                                                                                                                                // these IDs is accepted.
                                                                                                                                                                                                View view2 = ViewBindings.findChildViewById(view, 2131298310);
                                                                                                                                                                                                if (view2 != null) {
                                                                                                                                                                                                    i = 2131298311;
                                                                                                                                                                                                    View view3 = ViewBindings.findChildViewById(view, 2131298311);
                                                                                                                                                                                                    if (view3 != null) {
                                                                                                                                                                                                        // Reached only when every lookup above found a view.
                                                                                                                                                                                                        // The root cast runs last, so a root that is not a
                                                                                                                                                                                                        // LinearLayout throws ClassCastException only after
                                                                                                                                                                                                        // all children were found.
                                                                                                                                                                                                        return new ActivityGameDetailBinding((LinearLayout) view, textView, textView2, textView3, textView4, textView5, imageView, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageSwitcher, linearLayout, linearLayout2, linearLayout3, linearLayout4, linearLayout5, frameLayout, linearLayout6, linearLayout7, linearLayout8, progressBar, scrollView, textView6, textView7, textView8, textView9, textView10, textView11, textView12, textView13, textView14, textView15, textView16, textView17, textView18, textView19, textView20, textView21, textView22, view2, view3);
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached on the first null lookup. getResourceName turns i into its package:type/name
        // form; an ID unknown to the resources would throw Resources.NotFoundException instead.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
