/*
 * One game row in CommomGameListModel's list, holding its icon, name, id, free flag and optional
 * source game. A click calls initVpnStatus on that game when one is set, then, on the "hotSearch"
 * list, sends the id to DornenorSaveSearchGameList.
 */
package com.app.yl.ui.home.fragment.main.game;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.app.yl.entity.response.GameListBeanX;
import com.app.yl.eums.FreeType;

import me.goldze.mvvmhabit.base.MultiItemViewModel;
import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class ItemCommonViewModel extends MultiItemViewModel<CommomGameListModel> {
    public GameListBeanX.ListDTO obj;
    public ObservableField<String> icon = new ObservableField<>();
    public ObservableField<String> name = new ObservableField<>();
    public String id;

    public BindingCommand itemClick;


    /**
     * Starts as the NOT_FREE code; search result rows never set it, so they keep this value.
     */
    public ObservableInt free = new ObservableInt(FreeType.NOT_FREE.getCode());

    public ItemCommonViewModel(@NonNull CommomGameListModel viewModel) {
        super(viewModel);
        itemClick = new BindingCommand(() -> {
            startToGameDetail();

            //存储列表
            if("hotSearch".equals(viewModel.dataTag)){
                viewModel.DornenorSaveSearchGameList(this.id);
            }

        });
    }

    private void startToGameDetail() {
        if(obj != null){

            obj.initVpnStatus();
        }

    }
}
