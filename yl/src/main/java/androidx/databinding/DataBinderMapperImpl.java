package androidx.databinding;

import android.view.View;

import com.app.yl.R;
import com.app.yl.databinding.ActivityAbountUsBindingImpl;
import com.app.yl.databinding.ActivityAllSortGameBindingImpl;
import com.app.yl.databinding.ActivityChargeBindingImpl;
import com.app.yl.databinding.ActivityFirstBindingImpl;
import com.app.yl.databinding.ActivityForgetPasswordBindingImpl;
import com.app.yl.databinding.ActivityGameDetailBindingImpl;
import com.app.yl.databinding.ActivityGuideBindingImpl;
import com.app.yl.databinding.ActivityHomeBindingImpl;
import com.app.yl.databinding.ActivityLoginBindingImpl;
import com.app.yl.databinding.ActivityPermissionBindingImpl;
import com.app.yl.databinding.ActivitySearchActvitiyBindingImpl;
import com.app.yl.databinding.ActivitySelectAllBindingImpl;
import com.app.yl.databinding.ActivitySplashBindingImpl;
import com.app.yl.databinding.ActivityWebBindingImpl;
import com.app.yl.databinding.FragmentAccBindingImpl;
import com.app.yl.databinding.FragmentAllGameBindingImpl;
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
import com.app.yl.databinding.ItemRankListBindingImpl;
import com.app.yl.databinding.ItemRankTopTextBindingImpl;
import com.app.yl.databinding.ItemTabCommomViewmodelBindingImpl;
import com.app.yl.databinding.LayoutToolbarBindingImpl;
import com.app.yl.databinding.SearchLayoutBindingImpl;

import java.util.Collections;
import java.util.List;

/*
 * What the data-binding compiler writes for this app as androidx.databinding.DataBinderMapperImpl
 * (written by hand here, no Android Gradle plugin): the mapper DataBindingUtil loads. The
 * generated one adds the app's mapper, com.app.yl.DataBinderMapperImpl; that class names the
 * binding classes of all 51 layouts and comes into the build when they all do. Until then this
 * mapper holds the layouts whose binding classes are written, each found by the tag its root
 * carries ("layout/<name>_0"), plus the data-binding library's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new JoinedLayouts());
    }

    /** The layouts whose binding classes are in the build. */
    private static final class JoinedLayouts extends DataBinderMapper {
        @Override
        public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if (getLayoutId(tag.toString()) != layoutId) {
                return null;
            }
            switch (tag.toString()) {
                case "layout/activity_abount_us_0": return new ActivityAbountUsBindingImpl(component, view);
                case "layout/activity_all_sort_game_0": return new ActivityAllSortGameBindingImpl(component, view);
                case "layout/activity_charge_0": return new ActivityChargeBindingImpl(component, view);
                case "layout/activity_first_0": return new ActivityFirstBindingImpl(component, view);
                case "layout/activity_forget_password_0": return new ActivityForgetPasswordBindingImpl(component, view);
                case "layout/activity_game_detail_0": return new ActivityGameDetailBindingImpl(component, view);
                case "layout/activity_guide_0": return new ActivityGuideBindingImpl(component, view);
                case "layout/activity_home_0": return new ActivityHomeBindingImpl(component, view);
                case "layout/activity_login_0": return new ActivityLoginBindingImpl(component, view);
                case "layout/activity_permission_0": return new ActivityPermissionBindingImpl(component, view);
                case "layout/activity_search_actvitiy_0": return new ActivitySearchActvitiyBindingImpl(component, view);
                case "layout/activity_select_all_0": return new ActivitySelectAllBindingImpl(component, view);
                case "layout/activity_splash_0": return new ActivitySplashBindingImpl(component, view);
                case "layout/activity_web_0": return new ActivityWebBindingImpl(component, view);
                case "layout/fragment_acc_0": return new FragmentAccBindingImpl(component, view);
                case "layout/fragment_all_game_0": return new FragmentAllGameBindingImpl(component, view);
                case "layout/fragment_home_0": return new FragmentHomeBindingImpl(component, view);
                case "layout/fragment_my_0": return new FragmentMyBindingImpl(component, view);
                case "layout/fragment_rank_list_0": return new FragmentRankListBindingImpl(component, view);
                case "layout/item_acc_empty_layout_0": return new ItemAccEmptyLayoutBindingImpl(component, view);
                case "layout/item_acc_viewmodel_0": return new ItemAccViewmodelBindingImpl(component, view);
                case "layout/item_all_game_rv_0": return new ItemAllGameRvBindingImpl(component, view);
                case "layout/item_all_sort_left_tab_0": return new ItemAllSortLeftTabBindingImpl(component, view);
                case "layout/item_all_sort_right_rv_0": return new ItemAllSortRightRvBindingImpl(component, view);
                case "layout/item_all_sort_titile_rv_0": return new ItemAllSortTitileRvBindingImpl(component, view);
                case "layout/item_allsort_right_grid_0": return new ItemAllsortRightGridBindingImpl(component, view);
                case "layout/item_charge_hint_view_0": return new ItemChargeHintViewBindingImpl(component, view);
                case "layout/item_charge_view_0": return new ItemChargeViewBindingImpl(component, view);
                case "layout/item_choose_switch_game_area_0": return new ItemChooseSwitchGameAreaBindingImpl(component, view);
                case "layout/item_commom_game_style_acc_0": return new ItemCommomGameStyleAccBindingImpl(component, view);
                case "layout/item_commom_game_style_one_0": return new ItemCommomGameStyleOneBindingImpl(component, view);
                case "layout/item_empty_layout_0": return new ItemEmptyLayoutBindingImpl(component, view);
                case "layout/item_rank_list_0": return new ItemRankListBindingImpl(component, view);
                case "layout/item_rank_top_text_0": return new ItemRankTopTextBindingImpl(component, view);
                case "layout/item_tab_commom_viewmodel_0": return new ItemTabCommomViewmodelBindingImpl(component, view);
                case "layout/layout_toolbar_0": return new LayoutToolbarBindingImpl(component, view);
                case "layout/search_layout_0": return new SearchLayoutBindingImpl(component, view);
                default: return null;
            }
        }

        @Override
        public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
            return null;
        }

        @Override
        public int getLayoutId(String tag) {
            if (tag == null) {
                return 0;
            }
            switch (tag) {
                case "layout/activity_abount_us_0": return R.layout.activity_abount_us;
                case "layout/activity_all_sort_game_0": return R.layout.activity_all_sort_game;
                case "layout/activity_charge_0": return R.layout.activity_charge;
                case "layout/activity_first_0": return R.layout.activity_first;
                case "layout/activity_forget_password_0": return R.layout.activity_forget_password;
                case "layout/activity_game_detail_0": return R.layout.activity_game_detail;
                case "layout/activity_guide_0": return R.layout.activity_guide;
                case "layout/activity_home_0": return R.layout.activity_home;
                case "layout/activity_login_0": return R.layout.activity_login;
                case "layout/activity_permission_0": return R.layout.activity_permission;
                case "layout/activity_search_actvitiy_0": return R.layout.activity_search_actvitiy;
                case "layout/activity_select_all_0": return R.layout.activity_select_all;
                case "layout/activity_splash_0": return R.layout.activity_splash;
                case "layout/activity_web_0": return R.layout.activity_web;
                case "layout/fragment_acc_0": return R.layout.fragment_acc;
                case "layout/fragment_all_game_0": return R.layout.fragment_all_game;
                case "layout/fragment_home_0": return R.layout.fragment_home;
                case "layout/fragment_my_0": return R.layout.fragment_my;
                case "layout/fragment_rank_list_0": return R.layout.fragment_rank_list;
                case "layout/item_acc_empty_layout_0": return R.layout.item_acc_empty_layout;
                case "layout/item_acc_viewmodel_0": return R.layout.item_acc_viewmodel;
                case "layout/item_all_game_rv_0": return R.layout.item_all_game_rv;
                case "layout/item_all_sort_left_tab_0": return R.layout.item_all_sort_left_tab;
                case "layout/item_all_sort_right_rv_0": return R.layout.item_all_sort_right_rv;
                case "layout/item_all_sort_titile_rv_0": return R.layout.item_all_sort_titile_rv;
                case "layout/item_allsort_right_grid_0": return R.layout.item_allsort_right_grid;
                case "layout/item_charge_hint_view_0": return R.layout.item_charge_hint_view;
                case "layout/item_charge_view_0": return R.layout.item_charge_view;
                case "layout/item_choose_switch_game_area_0": return R.layout.item_choose_switch_game_area;
                case "layout/item_commom_game_style_acc_0": return R.layout.item_commom_game_style_acc;
                case "layout/item_commom_game_style_one_0": return R.layout.item_commom_game_style_one;
                case "layout/item_empty_layout_0": return R.layout.item_empty_layout;
                case "layout/item_rank_list_0": return R.layout.item_rank_list;
                case "layout/item_rank_top_text_0": return R.layout.item_rank_top_text;
                case "layout/item_tab_commom_viewmodel_0": return R.layout.item_tab_commom_viewmodel;
                case "layout/layout_toolbar_0": return R.layout.layout_toolbar;
                case "layout/search_layout_0": return R.layout.search_layout;
                default: return 0;
            }
        }

        @Override
        public String convertBrIdToString(int localId) {
            return localId == com.app.yl.BR.viewModel ? "viewModel" : localId == com.app.yl.BR._all ? "_all" : null;
        }

        @Override
        public List<DataBinderMapper> collectDependencies() {
            return Collections.singletonList(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        }
    }
}
