/*
 * Stand-in for MVVMHabit's generated me.goldze.mvvmhabit.DataBinderMapperImpl (library not
 * served): the data-binding mapper of the library's own layouts, which the older client's mapper
 * lists as a dependency. The client uses none of those layouts, so it maps none. It sits in the yl
 * module, not in stubs/, because a mapper names the app's generated DataBindingComponent.
 */
package me.goldze.mvvmhabit;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
