/*
 * Turns a layout resource id plus a root view into the matching ViewDataBinding subclass for each
 * of 51 data-bound layouts, and answers the reverse lookups the binding framework asks for. A
 * static SparseIntArray first turns each R.layout id into a dense local number from 1 to 51.
 * getDataBinder switches on that number and checks the root view's tag string before calling the
 * binding constructor. A HashMap keyed by those same tag strings maps a tag back to its R.layout
 * id, and a SparseArray names binding variables by integer id. All three tables are filled once in
 * static initializers and only read afterwards, and collectDependencies returns two further
 * mappers from library packages.
 */
package com.app.yl;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.yl.databinding.ActivityAbountUsBindingImpl;
import com.app.yl.databinding.ActivityAllSortGameBindingImpl;
import com.app.yl.databinding.ActivityChargeBindingImpl;
import com.app.yl.databinding.ActivityFeedBackBindingImpl;
import com.app.yl.databinding.ActivityFirstBindingImpl;
import com.app.yl.databinding.ActivityForgetPasswordBindingImpl;
import com.app.yl.databinding.ActivityGameDetailBindingImpl;
import com.app.yl.databinding.ActivityGuideBindingImpl;
import com.app.yl.databinding.ActivityHomeBindingImpl;
import com.app.yl.databinding.ActivityLoginBindingImpl;
import com.app.yl.databinding.ActivityLoginOutDialogBindingImpl;
import com.app.yl.databinding.ActivityMySelfInfoBindingImpl;
import com.app.yl.databinding.ActivityNoticeBindingImpl;
import com.app.yl.databinding.ActivityPermissionBindingImpl;
import com.app.yl.databinding.ActivityPickGameAccAreaDialogBindingImpl;
import com.app.yl.databinding.ActivitySearchActvitiyBindingImpl;
import com.app.yl.databinding.ActivitySelectAllBindingImpl;
import com.app.yl.databinding.ActivitySetNickNameBindingImpl;
import com.app.yl.databinding.ActivitySettingBindingImpl;
import com.app.yl.databinding.ActivitySplashBindingImpl;
import com.app.yl.databinding.ActivitySwtichPickAreaBindingImpl;
import com.app.yl.databinding.ActivityWebBindingImpl;
import com.app.yl.databinding.FragmentAccBindingImpl;
import com.app.yl.databinding.FragmentAllGameBindingImpl;
import com.app.yl.databinding.FragmentBasePagerBindingImpl;
import com.app.yl.databinding.FragmentCommomGameListBindingImpl;
import com.app.yl.databinding.FragmentHomeBindingImpl;
import com.app.yl.databinding.FragmentMyBindingImpl;
import com.app.yl.databinding.FragmentRankListBindingImpl;
import com.app.yl.databinding.ItemAccEmptyLayoutBindingImpl;
import com.app.yl.databinding.ItemAccViewmodelBindingImpl;
import com.app.yl.databinding.ItemAllGameRvBindingImpl;
import com.app.yl.databinding.ItemAllSortLeftTabBindingImpl;
import com.app.yl.databinding.ItemAllSortRightRvBindingImpl;
import com.app.yl.databinding.ItemAllSortTitileRvBindingImpl;
import com.app.yl.databinding.ItemAllsortRightGridBindingImpl;
import com.app.yl.databinding.ItemChargeHintViewBindingImpl;
import com.app.yl.databinding.ItemChargeViewBindingImpl;
import com.app.yl.databinding.ItemChooseSwitchGameAreaBindingImpl;
import com.app.yl.databinding.ItemCommomGameStyleAccBindingImpl;
import com.app.yl.databinding.ItemCommomGameStyleOneBindingImpl;
import com.app.yl.databinding.ItemEmptyLayoutBindingImpl;
import com.app.yl.databinding.ItemHomeTabViewmodelBindingImpl;
import com.app.yl.databinding.ItemNoticeViewmodelBindingImpl;
import com.app.yl.databinding.ItemRankListBindingImpl;
import com.app.yl.databinding.ItemRankTopTextBindingImpl;
import com.app.yl.databinding.ItemSearchHistoryBindingImpl;
import com.app.yl.databinding.ItemTabCommomViewmodelBindingImpl;
import com.app.yl.databinding.ItemTabCommonSearchViewmodelBindingImpl;
import com.app.yl.databinding.LayoutToolbarBindingImpl;
import com.app.yl.databinding.SearchLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers run from 1 to 51 without gaps and must stay positive. SparseIntArray.get returns
   * 0 for an id it does not hold, so 0 is reserved to mean a layout this mapper does not know.
   * Adding a layout needs four matching edits: a new constant, a put in INTERNAL_LAYOUT_ID_LOOKUP,
   * a case in the single-view getDataBinder, and a tag entry in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYABOUNTUS = 1;

  private static final int LAYOUT_ACTIVITYALLSORTGAME = 2;

  private static final int LAYOUT_ACTIVITYCHARGE = 3;

  private static final int LAYOUT_ACTIVITYFEEDBACK = 4;

  private static final int LAYOUT_ACTIVITYFIRST = 5;

  private static final int LAYOUT_ACTIVITYFORGETPASSWORD = 6;

  private static final int LAYOUT_ACTIVITYGAMEDETAIL = 7;

  private static final int LAYOUT_ACTIVITYGUIDE = 8;

  private static final int LAYOUT_ACTIVITYHOME = 9;

  private static final int LAYOUT_ACTIVITYLOGIN = 10;

  private static final int LAYOUT_ACTIVITYLOGINOUTDIALOG = 11;

  private static final int LAYOUT_ACTIVITYMYSELFINFO = 12;

  private static final int LAYOUT_ACTIVITYNOTICE = 13;

  private static final int LAYOUT_ACTIVITYPERMISSION = 14;

  private static final int LAYOUT_ACTIVITYPICKGAMEACCAREADIALOG = 15;

  private static final int LAYOUT_ACTIVITYSEARCHACTVITIY = 16;

  private static final int LAYOUT_ACTIVITYSELECTALL = 17;

  private static final int LAYOUT_ACTIVITYSETNICKNAME = 18;

  private static final int LAYOUT_ACTIVITYSETTING = 19;

  private static final int LAYOUT_ACTIVITYSPLASH = 20;

  private static final int LAYOUT_ACTIVITYSWTICHPICKAREA = 21;

  private static final int LAYOUT_ACTIVITYWEB = 22;

  /**
   * Fragment layouts take 23 to 29, right after the 22 activity layouts; the grouping only sets
   * the order, and the switch treats every number alike.
   */
  private static final int LAYOUT_FRAGMENTACC = 23;

  private static final int LAYOUT_FRAGMENTALLGAME = 24;

  private static final int LAYOUT_FRAGMENTBASEPAGER = 25;

  private static final int LAYOUT_FRAGMENTCOMMOMGAMELIST = 26;

  private static final int LAYOUT_FRAGMENTHOME = 27;

  private static final int LAYOUT_FRAGMENTMY = 28;

  private static final int LAYOUT_FRAGMENTRANKLIST = 29;

  /**
   * Item layouts take 30 to 49; each one still needs its own case below, because no range of
   * numbers is handled as a group.
   */
  private static final int LAYOUT_ITEMACCEMPTYLAYOUT = 30;

  private static final int LAYOUT_ITEMACCVIEWMODEL = 31;

  private static final int LAYOUT_ITEMALLGAMERV = 32;

  private static final int LAYOUT_ITEMALLSORTLEFTTAB = 33;

  private static final int LAYOUT_ITEMALLSORTRIGHTRV = 34;

  private static final int LAYOUT_ITEMALLSORTTITILERV = 35;

  private static final int LAYOUT_ITEMALLSORTRIGHTGRID = 36;

  private static final int LAYOUT_ITEMCHARGEHINTVIEW = 37;

  private static final int LAYOUT_ITEMCHARGEVIEW = 38;

  private static final int LAYOUT_ITEMCHOOSESWITCHGAMEAREA = 39;

  private static final int LAYOUT_ITEMCOMMOMGAMESTYLEACC = 40;

  private static final int LAYOUT_ITEMCOMMOMGAMESTYLEONE = 41;

  private static final int LAYOUT_ITEMEMPTYLAYOUT = 42;

  private static final int LAYOUT_ITEMHOMETABVIEWMODEL = 43;

  private static final int LAYOUT_ITEMNOTICEVIEWMODEL = 44;

  private static final int LAYOUT_ITEMRANKLIST = 45;

  private static final int LAYOUT_ITEMRANKTOPTEXT = 46;

  private static final int LAYOUT_ITEMSEARCHHISTORY = 47;

  private static final int LAYOUT_ITEMTABCOMMOMVIEWMODEL = 48;

  private static final int LAYOUT_ITEMTABCOMMONSEARCHVIEWMODEL = 49;

  /**
   * The last two numbers, 50 and 51, close the range; 51 is also the capacity given to both static
   * tables.
   */
  private static final int LAYOUT_LAYOUTTOOLBAR = 50;

  private static final int LAYOUT_SEARCHLAYOUT = 51;

  /**
   * Gives each R.layout id its local number, so getDataBinder branches on a value from 1 to 51
   * rather than on the resource id itself. It is sized for exactly the 51 puts below, one per
   * constant, and after class loading it is only read.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(51);

  static {
    // Runs once when the class loads, and each R.layout id appears exactly once, paired with the
    // constant of the same layout name. Example: R.layout.activity_login is stored against 10, so
    // a later get of that id yields 10 and selects the LAYOUT_ACTIVITYLOGIN case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_abount_us, LAYOUT_ACTIVITYABOUNTUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_all_sort_game, LAYOUT_ACTIVITYALLSORTGAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_charge, LAYOUT_ACTIVITYCHARGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_feed_back, LAYOUT_ACTIVITYFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_first, LAYOUT_ACTIVITYFIRST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_forget_password, LAYOUT_ACTIVITYFORGETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_game_detail, LAYOUT_ACTIVITYGAMEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_guide, LAYOUT_ACTIVITYGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_out_dialog, LAYOUT_ACTIVITYLOGINOUTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_self_info, LAYOUT_ACTIVITYMYSELFINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_notice, LAYOUT_ACTIVITYNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_permission, LAYOUT_ACTIVITYPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pick_game_acc_area_dialog, LAYOUT_ACTIVITYPICKGAMEACCAREADIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_search_actvitiy, LAYOUT_ACTIVITYSEARCHACTVITIY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_all, LAYOUT_ACTIVITYSELECTALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_set_nick_name, LAYOUT_ACTIVITYSETNICKNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_swtich_pick_area, LAYOUT_ACTIVITYSWTICHPICKAREA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web, LAYOUT_ACTIVITYWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_acc, LAYOUT_FRAGMENTACC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_all_game, LAYOUT_FRAGMENTALLGAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_base_pager, LAYOUT_FRAGMENTBASEPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_commom_game_list, LAYOUT_FRAGMENTCOMMOMGAMELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my, LAYOUT_FRAGMENTMY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_rank_list, LAYOUT_FRAGMENTRANKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_acc_empty_layout, LAYOUT_ITEMACCEMPTYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_acc_viewmodel, LAYOUT_ITEMACCVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_all_game_rv, LAYOUT_ITEMALLGAMERV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_all_sort_left_tab, LAYOUT_ITEMALLSORTLEFTTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_all_sort_right_rv, LAYOUT_ITEMALLSORTRIGHTRV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_all_sort_titile_rv, LAYOUT_ITEMALLSORTTITILERV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_allsort_right_grid, LAYOUT_ITEMALLSORTRIGHTGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_charge_hint_view, LAYOUT_ITEMCHARGEHINTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_charge_view, LAYOUT_ITEMCHARGEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_choose_switch_game_area, LAYOUT_ITEMCHOOSESWITCHGAMEAREA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_commom_game_style_acc, LAYOUT_ITEMCOMMOMGAMESTYLEACC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_commom_game_style_one, LAYOUT_ITEMCOMMOMGAMESTYLEONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_empty_layout, LAYOUT_ITEMEMPTYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_tab_viewmodel, LAYOUT_ITEMHOMETABVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_notice_viewmodel, LAYOUT_ITEMNOTICEVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_rank_list, LAYOUT_ITEMRANKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_rank_top_text, LAYOUT_ITEMRANKTOPTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_history, LAYOUT_ITEMSEARCHHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_tab_commom_viewmodel, LAYOUT_ITEMTABCOMMOMVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_tab_common_search_viewmodel, LAYOUT_ITEMTABCOMMONSEARCHVIEWMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_toolbar, LAYOUT_LAYOUTTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_layout, LAYOUT_SEARCHLAYOUT);
  }

  /**
   * Builds the binding for a layout with a single root view. Returns null when layoutId is not one
   * of the 51 layouts here. Throws RuntimeException when the root view has no tag, and
   * IllegalArgumentException when the tag is not the exact string expected for that layout. The
   * component argument is handed to the binding constructor unchanged.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0 here, the SparseIntArray default, and the next test turns that
    // into a null result rather than an exception.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once the layout is known to be one of these 51, so views of other
      // layouts are never required to carry a tag.
      final Object tag = view.getTag();
      // null and an exception mean different things. Null means an unknown layout id. An exception
      // means a known layout whose root has a missing or mismatched tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with one fixed string, calling equals on the literal, which
      // gives false rather than failing when the tag is some non-String object. Trace: layoutId
      // R.layout.fragment_home gives 27; the tag must then equal "layout/fragment_home_0", and a
      // FragmentHomeBindingImpl is built on the view. Any other tag, for instance the tag of a
      // different layout, raises IllegalArgumentException naming fragment_home.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYABOUNTUS: {
          // This string and the matching key in InnerLayoutIdLookup must agree character for
          // character. If only one of them changes, getLayoutId and this check will disagree about
          // the same view.
          if ("layout/activity_abount_us_0".equals(tag)) {
            return new ActivityAbountUsBindingImpl(component, view);
          }
          // The message joins the received tag by string concatenation, so whatever object the tag
          // is shows up through its toString.
          throw new IllegalArgumentException("The tag for activity_abount_us is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYALLSORTGAME: {
          if ("layout/activity_all_sort_game_0".equals(tag)) {
            return new ActivityAllSortGameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_all_sort_game is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHARGE: {
          if ("layout/activity_charge_0".equals(tag)) {
            return new ActivityChargeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_charge is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFEEDBACK: {
          if ("layout/activity_feed_back_0".equals(tag)) {
            return new ActivityFeedBackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_feed_back is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFIRST: {
          if ("layout/activity_first_0".equals(tag)) {
            return new ActivityFirstBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_first is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFORGETPASSWORD: {
          if ("layout/activity_forget_password_0".equals(tag)) {
            return new ActivityForgetPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_forget_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGAMEDETAIL: {
          if ("layout/activity_game_detail_0".equals(tag)) {
            return new ActivityGameDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_game_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGUIDE: {
          if ("layout/activity_guide_0".equals(tag)) {
            return new ActivityGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOME: {
          if ("layout/activity_home_0".equals(tag)) {
            return new ActivityHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        // Trace for the login layout: R.layout.activity_login maps to 10 in the lookup, which
        // lands here. Only the tag "layout/activity_login_0" produces an ActivityLoginBindingImpl;
        // any other tag makes this case throw.
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGINOUTDIALOG: {
          if ("layout/activity_login_out_dialog_0".equals(tag)) {
            return new ActivityLoginOutDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_out_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYSELFINFO: {
          if ("layout/activity_my_self_info_0".equals(tag)) {
            return new ActivityMySelfInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_self_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNOTICE: {
          if ("layout/activity_notice_0".equals(tag)) {
            return new ActivityNoticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERMISSION: {
          if ("layout/activity_permission_0".equals(tag)) {
            return new ActivityPermissionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_permission is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPICKGAMEACCAREADIALOG: {
          if ("layout/activity_pick_game_acc_area_dialog_0".equals(tag)) {
            return new ActivityPickGameAccAreaDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pick_game_acc_area_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSEARCHACTVITIY: {
          if ("layout/activity_search_actvitiy_0".equals(tag)) {
            return new ActivitySearchActvitiyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_search_actvitiy is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTALL: {
          if ("layout/activity_select_all_0".equals(tag)) {
            return new ActivitySelectAllBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_all is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETNICKNAME: {
          if ("layout/activity_set_nick_name_0".equals(tag)) {
            return new ActivitySetNickNameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_set_nick_name is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSWTICHPICKAREA: {
          if ("layout/activity_swtich_pick_area_0".equals(tag)) {
            return new ActivitySwtichPickAreaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_swtich_pick_area is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEB: {
          if ("layout/activity_web_0".equals(tag)) {
            return new ActivityWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACC: {
          if ("layout/fragment_acc_0".equals(tag)) {
            return new FragmentAccBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_acc is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTALLGAME: {
          if ("layout/fragment_all_game_0".equals(tag)) {
            return new FragmentAllGameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_all_game is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBASEPAGER: {
          if ("layout/fragment_base_pager_0".equals(tag)) {
            return new FragmentBasePagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_base_pager is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOMMOMGAMELIST: {
          if ("layout/fragment_commom_game_list_0".equals(tag)) {
            return new FragmentCommomGameListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_commom_game_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMY: {
          if ("layout/fragment_my_0".equals(tag)) {
            return new FragmentMyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRANKLIST: {
          if ("layout/fragment_rank_list_0".equals(tag)) {
            return new FragmentRankListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_rank_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMACCEMPTYLAYOUT: {
          if ("layout/item_acc_empty_layout_0".equals(tag)) {
            return new ItemAccEmptyLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_acc_empty_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMACCVIEWMODEL: {
          if ("layout/item_acc_viewmodel_0".equals(tag)) {
            return new ItemAccViewmodelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_acc_viewmodel is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMALLGAMERV: {
          if ("layout/item_all_game_rv_0".equals(tag)) {
            return new ItemAllGameRvBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_all_game_rv is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMALLSORTLEFTTAB: {
          if ("layout/item_all_sort_left_tab_0".equals(tag)) {
            return new ItemAllSortLeftTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_all_sort_left_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMALLSORTRIGHTRV: {
          if ("layout/item_all_sort_right_rv_0".equals(tag)) {
            return new ItemAllSortRightRvBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_all_sort_right_rv is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMALLSORTTITILERV: {
          if ("layout/item_all_sort_titile_rv_0".equals(tag)) {
            return new ItemAllSortTitileRvBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_all_sort_titile_rv is invalid. Received: " + tag);
        }
        // The constant and case read ITEMALLSORTRIGHTGRID while the resource is
        // item_allsort_right_grid; the tag string and the binding class follow the resource name,
        // not the constant.
        case  LAYOUT_ITEMALLSORTRIGHTGRID: {
          if ("layout/item_allsort_right_grid_0".equals(tag)) {
            return new ItemAllsortRightGridBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_allsort_right_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHARGEHINTVIEW: {
          if ("layout/item_charge_hint_view_0".equals(tag)) {
            return new ItemChargeHintViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_charge_hint_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHARGEVIEW: {
          if ("layout/item_charge_view_0".equals(tag)) {
            return new ItemChargeViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_charge_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHOOSESWITCHGAMEAREA: {
          if ("layout/item_choose_switch_game_area_0".equals(tag)) {
            return new ItemChooseSwitchGameAreaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_choose_switch_game_area is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMMOMGAMESTYLEACC: {
          if ("layout/item_commom_game_style_acc_0".equals(tag)) {
            return new ItemCommomGameStyleAccBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_commom_game_style_acc is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMMOMGAMESTYLEONE: {
          if ("layout/item_commom_game_style_one_0".equals(tag)) {
            return new ItemCommomGameStyleOneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_commom_game_style_one is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEMPTYLAYOUT: {
          if ("layout/item_empty_layout_0".equals(tag)) {
            return new ItemEmptyLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_empty_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMETABVIEWMODEL: {
          if ("layout/item_home_tab_viewmodel_0".equals(tag)) {
            return new ItemHomeTabViewmodelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_tab_viewmodel is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTICEVIEWMODEL: {
          if ("layout/item_notice_viewmodel_0".equals(tag)) {
            return new ItemNoticeViewmodelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_notice_viewmodel is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRANKLIST: {
          if ("layout/item_rank_list_0".equals(tag)) {
            return new ItemRankListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_rank_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRANKTOPTEXT: {
          if ("layout/item_rank_top_text_0".equals(tag)) {
            return new ItemRankTopTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_rank_top_text is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSEARCHHISTORY: {
          if ("layout/item_search_history_0".equals(tag)) {
            return new ItemSearchHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_search_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTABCOMMOMVIEWMODEL: {
          if ("layout/item_tab_commom_viewmodel_0".equals(tag)) {
            return new ItemTabCommomViewmodelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_tab_commom_viewmodel is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTABCOMMONSEARCHVIEWMODEL: {
          if ("layout/item_tab_common_search_viewmodel_0".equals(tag)) {
            return new ItemTabCommonSearchViewmodelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_tab_common_search_viewmodel is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTOOLBAR: {
          if ("layout/layout_toolbar_0".equals(tag)) {
            return new LayoutToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_toolbar is invalid. Received: " + tag);
        }
        // Last case. Each of the 51 local numbers has exactly one case, and every case either
        // returns a new binding or throws, so none falls through to the next.
        case  LAYOUT_SEARCHLAYOUT: {
          if ("layout/search_layout_0".equals(tag)) {
            return new SearchLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for an unknown layout id, because every known number has a case above that
    // returns or throws.
    return null;
  }

  /**
   * Variant for layouts whose root is several views. Returns null for a null or empty array. For a
   * known layout it requires views[0] to carry a tag and throws RuntimeException otherwise. It
   * then still returns null, because none of the 51 layouts has a case in this method.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked first so that reading views[0] below cannot fail on a null array or an out-of-range
    // index.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same zero-means-unknown rule as the single-view method: an id missing from the lookup skips
    // the tag check entirely and goes straight to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; the other elements of the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: given a root view tag, returns the R.layout id of
   * its layout, or 0 for null or for any string not in the table. Example:
   * "layout/search_layout_0" gives R.layout.search_layout, while "layout/search_layout_1" gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag maps straight to 0 without touching the table.
    if (tag == null) {
      return 0;
    }
    // Keys are compared with String equality, so the lookup is exact and case-sensitive: a tag
    // with extra spaces or different case finds nothing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw NullPointerException, so a missing key becomes 0 here
    // before the value is returned as an int.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Gives the name of a binding variable from its integer id, from 0 "_all" to 9 "leftAdapter".
   * SparseArray.get returns null for any other id, for example 10 or -1, and that null is passed
   * on to the caller.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Each call builds a new list holding new mapper instances. Capacity 2 matches the two entries
    // added, and callers may change the returned list without affecting later calls.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // The list keeps the order of these adds: the mapper from
    // androidx.databinding.library.baseAdapters comes first, then the one from
    // me.goldze.mvvmhabit.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new me.goldze.mvvmhabit.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the id-to-name table read by convertBrIdToString. As a nested static class it is
   * initialized the first time sKeys is accessed, not when the outer class loads, so a mapper that
   * never converts an id never fills it.
   */
  private static class InnerBrLookup {
    /**
     * The keys are the integers 0 to 9 with no gaps. The string for id 0, "_all", is stored and
     * returned just like the other names.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(11);

    static {
      // Each put replaces any earlier value under the same key, so ids must stay distinct or the
      // later name silently wins.
      sKeys.put(0, "_all");
      sKeys.put(1, "toolbarViewModel");
      sKeys.put(2, "adapter");
      sKeys.put(3, "adapter2");
      sKeys.put(4, "searchViewModel");
      sKeys.put(5, "listAdapter");
      sKeys.put(6, "context");
      sKeys.put(7, "viewModel");
      sKeys.put(8, "circle");
      sKeys.put(9, "leftAdapter");
    }
  }

  /**
   * Tag-to-layout table read only by getLayoutId; like InnerBrLookup it is filled lazily, on the
   * first access to its sKeys.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap rounds the requested capacity 51 up to a 64-slot table whose resize threshold is 48
     * at the default 0.75 load factor. Storing all 51 entries therefore triggers one resize to 128
     * slots, which affects only allocation, never lookup results.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(51);

    static {
      // Each key is the same string getDataBinder compares against for that layout, and each value
      // is the R.layout id that INTERNAL_LAYOUT_ID_LOOKUP maps to that layout's local number.
      // Passing getLayoutId(tag) to the single-view getDataBinder along with a view carrying that
      // tag therefore builds the matching binding for every one of the 51 layouts.
      sKeys.put("layout/activity_abount_us_0", R.layout.activity_abount_us);
      sKeys.put("layout/activity_all_sort_game_0", R.layout.activity_all_sort_game);
      sKeys.put("layout/activity_charge_0", R.layout.activity_charge);
      sKeys.put("layout/activity_feed_back_0", R.layout.activity_feed_back);
      sKeys.put("layout/activity_first_0", R.layout.activity_first);
      sKeys.put("layout/activity_forget_password_0", R.layout.activity_forget_password);
      sKeys.put("layout/activity_game_detail_0", R.layout.activity_game_detail);
      sKeys.put("layout/activity_guide_0", R.layout.activity_guide);
      sKeys.put("layout/activity_home_0", R.layout.activity_home);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_login_out_dialog_0", R.layout.activity_login_out_dialog);
      sKeys.put("layout/activity_my_self_info_0", R.layout.activity_my_self_info);
      sKeys.put("layout/activity_notice_0", R.layout.activity_notice);
      sKeys.put("layout/activity_permission_0", R.layout.activity_permission);
      sKeys.put("layout/activity_pick_game_acc_area_dialog_0", R.layout.activity_pick_game_acc_area_dialog);
      sKeys.put("layout/activity_search_actvitiy_0", R.layout.activity_search_actvitiy);
      sKeys.put("layout/activity_select_all_0", R.layout.activity_select_all);
      sKeys.put("layout/activity_set_nick_name_0", R.layout.activity_set_nick_name);
      sKeys.put("layout/activity_setting_0", R.layout.activity_setting);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/activity_swtich_pick_area_0", R.layout.activity_swtich_pick_area);
      sKeys.put("layout/activity_web_0", R.layout.activity_web);
      sKeys.put("layout/fragment_acc_0", R.layout.fragment_acc);
      sKeys.put("layout/fragment_all_game_0", R.layout.fragment_all_game);
      sKeys.put("layout/fragment_base_pager_0", R.layout.fragment_base_pager);
      sKeys.put("layout/fragment_commom_game_list_0", R.layout.fragment_commom_game_list);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_my_0", R.layout.fragment_my);
      sKeys.put("layout/fragment_rank_list_0", R.layout.fragment_rank_list);
      sKeys.put("layout/item_acc_empty_layout_0", R.layout.item_acc_empty_layout);
      sKeys.put("layout/item_acc_viewmodel_0", R.layout.item_acc_viewmodel);
      sKeys.put("layout/item_all_game_rv_0", R.layout.item_all_game_rv);
      sKeys.put("layout/item_all_sort_left_tab_0", R.layout.item_all_sort_left_tab);
      sKeys.put("layout/item_all_sort_right_rv_0", R.layout.item_all_sort_right_rv);
      sKeys.put("layout/item_all_sort_titile_rv_0", R.layout.item_all_sort_titile_rv);
      // This key uses the resource spelling allsort, the same string the ITEMALLSORTRIGHTGRID case
      // compares against, so both places stay aligned with the layout file name.
      sKeys.put("layout/item_allsort_right_grid_0", R.layout.item_allsort_right_grid);
      sKeys.put("layout/item_charge_hint_view_0", R.layout.item_charge_hint_view);
      sKeys.put("layout/item_charge_view_0", R.layout.item_charge_view);
      sKeys.put("layout/item_choose_switch_game_area_0", R.layout.item_choose_switch_game_area);
      sKeys.put("layout/item_commom_game_style_acc_0", R.layout.item_commom_game_style_acc);
      sKeys.put("layout/item_commom_game_style_one_0", R.layout.item_commom_game_style_one);
      sKeys.put("layout/item_empty_layout_0", R.layout.item_empty_layout);
      sKeys.put("layout/item_home_tab_viewmodel_0", R.layout.item_home_tab_viewmodel);
      sKeys.put("layout/item_notice_viewmodel_0", R.layout.item_notice_viewmodel);
      sKeys.put("layout/item_rank_list_0", R.layout.item_rank_list);
      sKeys.put("layout/item_rank_top_text_0", R.layout.item_rank_top_text);
      sKeys.put("layout/item_search_history_0", R.layout.item_search_history);
      sKeys.put("layout/item_tab_commom_viewmodel_0", R.layout.item_tab_commom_viewmodel);
      sKeys.put("layout/item_tab_common_search_viewmodel_0", R.layout.item_tab_common_search_viewmodel);
      sKeys.put("layout/layout_toolbar_0", R.layout.layout_toolbar);
      // Last of the 51 entries. A layout added to the other table and to the switch also needs its
      // tag here, or getLayoutId will return 0 for it.
      sKeys.put("layout/search_layout_0", R.layout.search_layout);
    }
  }
}
