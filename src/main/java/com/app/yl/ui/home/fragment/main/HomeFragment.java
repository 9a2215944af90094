/*
 * Hosts a two-page ViewPager and fills it from the HomeFragmentModel's single-fire events. The
 * first page is an AllGameFragment and the second is a RankFragment. initView builds the page list
 * and the adapter, and initData asks the model for the remote config. Each event observed in
 * initViewObservable passes on one part of that config: the type list and the per-group game lists
 * go to the first page, the rank types go to the second page, a version check may show
 * UpdateDialog, and a signal binds the TabLayout to the pager. A stored show-data flag makes the
 * game-info request run once per cycle, and a privacy dialog either records agreement or exits the
 * app.
 */
package com.app.yl.ui.home.fragment.main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.databinding.FragmentHomeBinding;
import com.app.yl.entity.response.GameListBeanX;
import com.app.yl.entity.response.TypesBean;
import com.app.yl.entity.response.DornenorNewConfig;
import com.app.yl.ui.home.fragment.main.allgame.AllGameFragment;
import com.app.yl.ui.home.fragment.main.rank.RankFragment;
import com.app.yl.update.dialog.UpdateDialog;
import com.app.yl.utils.AppUtil;
import com.app.yl.web.WebActivity;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.goldze.mvvmhabit.base.BaseFragment;

/**
 * 首页底
 */
public class HomeFragment extends BaseFragment<FragmentHomeBinding, HomeFragmentModel> {


    private ViewPagerAdapater adapter;


    /**
     * Adapter over the shared items list; the notifyAdataEvent observer calls notifyDataSetChanged
     * on it before the tabs are bound to the pager.
     */
    private ViewPagerAdapater viewPagerAdapater;
    /**
     * Page list read by the adapter by index: position 0 is the game page and position 1 the rank
     * page. instantiateItem swaps in the instances that the FragmentManager actually attaches.
     */
    public List<Fragment> items = new ArrayList<>();

    /**
     * Game-page instance that the event observers push data into. instantiateItem reassigns it, so
     * it can point at a fragment the manager already held rather than the one created in initView.
     */
    private AllGameFragment findGameFragment;
    private RankFragment rankFragment;

    @Override
    public void initView() {
        super.initView();
        findGameFragment = new AllGameFragment();
        rankFragment = new RankFragment();
        // The list is a field that outlives the view, so clearing it first keeps exactly two pages
        // if initView runs again on the same fragment object.
        items.clear();
        items.add(findGameFragment);
        items.add(rankFragment);
        viewPagerAdapater = new ViewPagerAdapater(getActivity().getSupportFragmentManager());
        binding.viewPager.setAdapter(viewPagerAdapater);
        // A limit of one page on each side keeps both pages of this two-page pager alive, so the
        // fields above stay bound to attached fragments.
        binding.viewPager.setOffscreenPageLimit(1);

    }


    @Override
    public void initData() {
        super.initData();
        // Marks game info as due before the config request, so the onResume that follows view
        // setup triggers DorneNorGameInfo.
        viewModel.saveShowData(true);
        viewModel.DornenorGetNewConfig();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // After a state restore the flag is set again, so the next resume reloads the game info.
        viewModel.saveShowData(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Consume-once check: the flag is cleared before the request is made. Later resumes
        // refetch only after initData, a restore or onDestroy has set the flag again.
        if (viewModel.getShowData()){
            viewModel.saveShowData(false);
            viewModel.DorneNorGameInfo();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the stored flag true, so a new instance of this screen fetches game info on its
        // first resume.
        viewModel.saveShowData(true);
    }

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_home;
    }

    @Override
    public int initVariableId() {
        return 7;
    }

    @Override
    public HomeFragmentModel initViewModel() {
        // The app factory supplies the DataRepository that the model's constructor needs. Scoping
        // the model to this fragment gives one model per fragment that survives configuration
        // changes.
        AppViewModelFactory factory = AppViewModelFactory.getInstance(getActivity().getApplication());
        return ViewModelProviders.of(this, factory).get(HomeFragmentModel.class);
    }


    @Override
    public void initViewObservable() {
        super.initViewObservable();

        // Captured so the anonymous observers can reach the page fields, which instantiateItem may
        // have replaced by the time an event fires.
        HomeFragment fragment = this;
        viewModel.uc.checkUpdateData.observe(this, new Observer<DornenorNewConfig>() {
            @Override
            public void onChanged(DornenorNewConfig bean) {
                // A missing or empty version code ends the check. Otherwise it must parse as an
                // int: a remote "12" against a local code of 11 shows the dialog, while 11 or
                // lower does nothing.
                if(StringUtils.isEmpty(bean.getMobile_version_code())){
                    return;
                }
                int mobile_version_code = Integer.parseInt(bean.getMobile_version_code());
                int localCode = AppUtil.getVersionCode(getActivity());
                if (bean.getMobile_version_code() != null && mobile_version_code > localCode) {
                    // The update text, version name, download location and force flag are passed
                    // as arguments. The dialog is shown through the child fragment manager, which
                    // ties it to this fragment.
                    UpdateDialog updateDialog = new UpdateDialog(getActivity());
                    Bundle bundle = new Bundle();
                    bundle.putString("title", bean.getMobile_upgrade_title());
                    bundle.putString("version", bean.getMobile_version_name());
                    bundle.putString("content", bean.getMobile_upgrade_content());
                    bundle.putString("url", bean.getAndroid_download_url());
                    bundle.putString("force", bean.getIs_force_mobile_update());
                    updateDialog.setArguments(bundle);
                    updateDialog.show(getChildFragmentManager(), null);
                }
            }
        });

        viewModel.uc.notifyHomeTypeData.observe(this, new Observer<List<TypesBean>>() {
            @Override
            public void onChanged(List<TypesBean> items) {
                // The type list always fills slot 0 of the game page, in grid style, under the
                // fixed id "all".
                fragment.findGameFragment.notifyTypeData(0, "style_grid", "全部", items, "all");

            }
        });
        viewModel.uc.notifyHomeListData.observe(this, new Observer<List<GameListBeanX>>() {
            @Override
            public void onChanged(List<GameListBeanX> items) {
                // Game groups fill the slots from 1 upward in list order, after the type grid at
                // 0. For three groups the calls use indexes 1, 2 and 3, each with that group's
                // name, games and id.
                int i = 1;
                for (GameListBeanX x : items) {
                    fragment.findGameFragment.notifyListData(i, "style_commom", x.getName(), x.getList(), x.getId());
                    i++;
                }

            }
        });
        viewModel.uc.notifyRankListData.observe(this, new Observer<List<DornenorNewConfig.RankTypeListDTO>>() {
            @Override
            public void onChanged(List<DornenorNewConfig.RankTypeListDTO> items) {
                fragment.rankFragment.notifyRankListFragment(items);
            }
        });

        viewModel.uc.notifyAdataEvent.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // Runs once the config has arrived. The adapter is refreshed, then
                // setupWithViewPager rebuilds the tabs from getPageTitle, so the custom views can
                // only be applied after that call.
                fragment.viewPagerAdapater.notifyDataSetChanged();

                binding.tabs.setupWithViewPager(binding.viewPager);
                // getTabAt returns null for a tab that does not exist; requireNonNull turns that
                // into an exception right here.
                Objects.requireNonNull(binding.tabs.getTabAt(0)).setCustomView(R.layout.item_main_top_item);
                Objects.requireNonNull(binding.tabs.getTabAt(1)).setCustomView(R.layout.item_main_top_item);
                // Tab 0 starts in the selected look (bold, 20sp) and tab 1 at the unselected size
                // (16sp), matching the sizes the listener below applies when the user switches
                // tabs.
                TextView textView0 = (TextView) binding.tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_top_item);
                textView0.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                textView0.setText("发现");
                TextView textView1 = (TextView) binding.tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_top_item);
                textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                textView1.setText("排行榜");

                // On a switch, the selected tab's text becomes bold at 20sp with alpha 0.9, and
                // the unselected tab's text drops to 16sp with alpha 0.6.
                binding.tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        View view = tab.getCustomView();
                        // Tabs without a custom view, or without its text view, are left
                        // unchanged.
                        if (view == null) {
                            return;
                        }
                        TextView textView = view.findViewById(R.id.tv_top_item);

                        if (textView == null) {
                            return;
                        }
                        textView.setSelected(true);
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                        textView.setAlpha(0.9f);
                        textView.invalidate();
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        View view = tab.getCustomView();
                        if (view == null) {
                            return;
                        }
                        TextView textView = view.findViewById(R.id.tv_top_item);

                        if (textView == null) {
                            return;
                        }
                        textView.setSelected(false);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                        textView.setAlpha(0.6f);
                        textView.invalidate();
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

            }
        });

        viewModel.uc.showUserPrivateRuleDialog.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // Inflated without a parent because MaterialDialog takes the view as its custom
                // content.
                View layout = getLayoutInflater().inflate(R.layout.layout_user_private, null);
                TextView rule = layout.findViewById(R.id.rule);
                String content = "3.您可查看完整版《用户协议》、《隐私政策》，以便了解我们收集、使用、共享、存储信息情况及对信息的保护措施。";
                SpannableString spannableString = new SpannableString(content);
                String text = "用户协议";
                // The span bounds come from indexOf on the content, so each link phrase must
                // appear verbatim in it; each phrase is four characters long, so end = start + 4.
                // A missing phrase would give -1, and setSpan rejects a negative start.
                int start = content.indexOf(text);
                int end = start + text.length();
                spannableString.setSpan(new UnderlineSpan(), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Tapping this span opens WebActivity, passing the agreement page address as the
                // url argument.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "https://www.portal.example/index/protocol");
                        fragment.startActivity(WebActivity.class, bundle);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                String text2 = "隐私政策";
                int start2 = content.indexOf(text2);
                int end2 = start2 + text2.length();
                spannableString.setSpan(new UnderlineSpan(), start2, end2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Same as the first link, but it opens the privacy policy page.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "https://www.portal.example/index/termMobile");
                        fragment.startActivity(WebActivity.class, bundle);
                    }
                }, start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                rule.setText(spannableString);
                rule.setClickable(true);
                // LinkMovementMethod routes touches to the ClickableSpans; without it the
                // underlined phrases would not respond to taps.
                rule.setMovementMethod(LinkMovementMethod.getInstance());
                new MaterialDialog.Builder(getContext())
                        .title("个人信息保护引导")
                        .customView(layout, true)
                        .negativeText("退出")
                        .positiveText("同意")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Storing agreement stops the model's sendSplashActivityFinish
                                // from requesting this dialog on later config loads.
                                viewModel.saveAgreePrivateBtn(true);
                                dialog.dismiss();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Declining closes the dialog, finishes the host activity and then
                                // exits the whole app.
                                dialog.dismiss();
                                getActivity().finish();
                                AppUtils.exitApp();
                            }
                        }).build().show();


            }
        });
    }

    /**
     * FragmentPagerAdapter over items: the count and the pages come straight from the list, so the
     * list must be filled before the adapter is attached.
     */
    public class ViewPagerAdapater extends FragmentPagerAdapter {


        public ViewPagerAdapater(@NonNull FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Fragment getItem(int position) {
            return items.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The superclass may return a fragment the FragmentManager already holds, for example
            // after a state restore, rather than the one in items. Storing it back keeps the list
            // and the fields pointing at the displayed pages. Any position other than 0 is treated
            // as the rank page.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            items.set(position, f);
            if (position == 0) {
                findGameFragment = (AllGameFragment) f;
            } else {
                rankFragment = (RankFragment) f;
            }
            return f;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // setupWithViewPager reads these titles; the custom tab views then set their own text.
            if (position == 0) {
                return "发现";
            }
            return "排行榜";
        }
    }
}
