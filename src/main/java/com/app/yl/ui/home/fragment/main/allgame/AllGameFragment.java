/*
 * Shows an ad banner above a list of game sections kept in the view model's homeObser. initView
 * adds the first section and requests the ads, and the observer set up in initViewObservable fills
 * the banner when the AdBean arrives or hides it when the bean is empty. The public notifyListData
 * and notifyTypeData fill the section at a given index: the first creates or replaces a section
 * with game rows tagged "toAcc", and the second rewrites an existing section in place with
 * category rows tagged "toSort". Both rebuild a section's rows from nothing on each call.
 */
package com.app.yl.ui.home.fragment.main.allgame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.ObservableList;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.app.yl.R;
import com.app.yl.adapter.ImageAdapter;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.databinding.FragmentAllGameBinding;
import com.app.yl.entity.response.AdBean;
import com.app.yl.entity.response.GameListBeanX;
import com.app.yl.entity.response.TypesBean;
import com.blankj.utilcode.util.ObjectUtils;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

import me.goldze.mvvmhabit.base.BaseFragment;

public class AllGameFragment extends BaseFragment<FragmentAllGameBinding, FragmentAllGameModel> {



    @Override
    public void initView() {
        super.initView();
        // Appends the "全部" section, so it sits at index 0 before any notifyListData or
        // notifyTypeData call. A recreated view keeps the sections already there.
        if (viewModel.homeObser == null || viewModel.homeObser.isEmpty()) {
            viewModel.initHomeObser();
        }
        // The result is not returned here; it comes back through uc.getAdList, which
        // initViewObservable observes.
        viewModel.DornenorGetAdList();
    }

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_all_game;
    }

    @Override
    public int initVariableId() {

        // Binding variable id for the layout; the item bindings in the view models pass the same
        // number to itemBinding.set.
        return 7;
    }

    @Override
    public FragmentAllGameModel initViewModel() {
        AppViewModelFactory factory = AppViewModelFactory.getInstance(getActivity().getApplication());
        // Scoping the model to this fragment keeps homeObser while the view is recreated, which is
        // why initView checks for existing sections first.
        return ViewModelProviders.of(this, factory).get(FragmentAllGameModel.class);
    }


    @Override
    public void initViewObservable() {
        super.initViewObservable();
        viewModel.uc.getAdList.observe(this, new Observer<AdBean>() {
            @Override
            public void onChanged(AdBean adBean) {

                // ObjectUtils.isEmpty is also true for null, so a missing bean hides the banner as
                // well.
                if (ObjectUtils.isEmpty(adBean)) {
                    binding.banner.setVisibility(View.GONE);
                } else {

                    // Tying the banner to this fragment's lifecycle lets it start and stop with
                    // the fragment.
                    binding.banner.addBannerLifecycleObserver(AllGameFragment.this)
                            .setAdapter(new ImageAdapter(adBean.getAd_list()))
                            .setIndicator(new CircleIndicator(AllGameFragment.this.getActivity()));
                }
            }
        });
    }


    /**
     * Fills the section at postion with game rows, and creates and appends a section when postion
     * is at or past the end. With one section, postion 1 appends a new section at index 1; postion
     * 3 also appends at index 1, not 3. title is used only for a new section, so an existing one
     * keeps its title.
     */
    public void notifyListData(int postion, String itemType, String title, List<GameListBeanX.ListDTO> list,String typeId) {

        // Returns quietly if called before the view model exists.
        if (viewModel == null) {
            return;
        }

        if (viewModel.homeObser == null) {
            return;
        }

        ItemAllGameStyleModel itemHomeStyleModelOne = null;

        boolean isAdd = false;

        // Without this check, get would throw for an index past the end.
        if (viewModel.homeObser.size() > postion) {
            itemHomeStyleModelOne = viewModel.homeObser.get(postion);
        }


        if (itemHomeStyleModelOne == null) {
            itemHomeStyleModelOne = new ItemAllGameStyleModel(viewModel, title);
            isAdd = true;
        }

        // typeId is what the section's click passes on to AllSortGameActivity.
        itemHomeStyleModelOne.typeId.set(typeId);

        ObservableList<CommomGameStyleModel<FragmentAllGameModel>> observableList = itemHomeStyleModelOne.observableList;

        // Clearing first keeps repeated calls from stacking rows.
        observableList.clear();

        // A null or empty list gives one "empty" placeholder row, and the section still goes
        // through the add or set below.
        if (ObjectUtils.isEmpty(list)) {

            CommomGameStyleModel<FragmentAllGameModel> styleModel = new CommomGameStyleModel<>(viewModel);
            styleModel.multiItemType("empty");
            observableList.add(styleModel);

        }else{

            for (GameListBeanX.ListDTO item : list) {
                CommomGameStyleModel<FragmentAllGameModel> styleModel = new CommomGameStyleModel<>(viewModel);
                styleModel.multiItemType(itemType);
                styleModel.id = item.getId();
                styleModel.gameItem = item;
                styleModel.icon.set(item.getIcon());
                styleModel.name.set(item.getName());
                // A null or non-numeric isFree throws NumberFormatException here, and the
                // exception leaves the method before the section is added or set.
                styleModel.free.set(Integer.parseInt(item.getIsFree()));
                // Marks rows built here, as opposed to the "toSort" rows from notifyTypeData.
                styleModel.tag = "toAcc";
                // Only an exactly empty name hides the label; a null name leaves it visible, since
                // !"".equals(null) is true.
                styleModel.isNameVisible.set(!"".equals(item.getName()));

                itemHomeStyleModelOne.observableList.add(styleModel);
            }
        }

        if (isAdd) {
            viewModel.homeObser.add(itemHomeStyleModelOne);
        } else {
            // Setting the same object at its own index makes homeObser report a change, so the
            // outer list rebinds that section.
            viewModel.homeObser.set(postion, itemHomeStyleModelOne);
        }

    }


    /**
     * Unlike notifyListData, this needs a section at postion already: get throws
     * IndexOutOfBoundsException otherwise. The title is always overwritten, and the section is
     * changed in place without set, so only its inner list reports changes.
     */
    public void notifyTypeData(int postion, String itemType, String title, List<TypesBean> list,String typeId) {

        if (viewModel == null) {
            return;
        }

        if (viewModel.homeObser == null) {
            return;
        }

        ItemAllGameStyleModel itemHomeStyleModelOne = viewModel.homeObser.get(postion);
        itemHomeStyleModelOne.title.set(title);
        itemHomeStyleModelOne.typeId.set(typeId);

        ObservableList<CommomGameStyleModel<FragmentAllGameModel>> observableList = itemHomeStyleModelOne.observableList;

        observableList.clear();


        if (ObjectUtils.isEmpty(list)) {

            CommomGameStyleModel<FragmentAllGameModel> styleModel = new CommomGameStyleModel<>(viewModel);
            styleModel.multiItemType("empty");
            observableList.add(styleModel);

        } else {
            for (TypesBean item : list) {
                CommomGameStyleModel<FragmentAllGameModel> model = new CommomGameStyleModel<>(viewModel);
                model.multiItemType(itemType);
                model.id = item.getId();
                // These rows get no gameItem or free value, so they keep their defaults.
                model.tag = "toSort";
                model.icon.set(item.getIcon());
                model.name.set(item.getName());
                model.isNameVisible.set(!"".equals(item.getName()));

                itemHomeStyleModelOne.observableList.add(model);
            }
        }
    }
}
