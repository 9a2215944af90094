/*
 * Stand-in for MVVMHabit's me.goldze.mvvmhabit.base.BaseFragment in the modified copy the older
 * client was built with (with the initView hook; library not served). initParam runs in onCreate;
 * onCreateView inflates the layout through data binding (DataBindingUtil.inflate); onViewCreated
 * makes the view model (initViewModel, or a ViewModelProvider for the class named in the type
 * arguments), sets it as the binding variable initVariableId, observes its UI requests (progress
 * dialog, start an activity, finish, back), then runs initView, initData and initViewObservable.
 */
package me.goldze.mvvmhabit.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import me.goldze.mvvmhabit.bus.Messenger;

public abstract class BaseFragment<V extends ViewDataBinding, VM extends BaseViewModel> extends Fragment {
    protected V binding;
    protected VM viewModel;
    private ProgressDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParam();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, initContentView(inflater, container, savedInstanceState), container, false);
        return binding.getRoot();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = initViewModel();
        if (viewModel == null) {
            Type type = getClass().getGenericSuperclass();
            Class<?> modelClass = type instanceof ParameterizedType
                    ? (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[1] : BaseViewModel.class;
            viewModel = (VM) new ViewModelProvider(this).get((Class<BaseViewModel>) modelClass);
        }
        binding.setVariable(initVariableId(), viewModel);
        // This stub passes the view lifecycle owner, here and in each observer below. The library
        // passes the fragment itself.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        getLifecycle().addObserver(viewModel);
        registorUIChangeLiveDataCallBack();
        initView();
        initData();
        // After initViewObservable the library also calls the view model's registerRxBus and
        // undoes it in onDestroyView. This stub does neither.
        initViewObservable();
    }

    @SuppressWarnings("unchecked")
    protected void registorUIChangeLiveDataCallBack() {
        BaseViewModel.UIChangeLiveData uc = viewModel.getUC();
        uc.showDialogEvent.observe(getViewLifecycleOwner(), title -> showDialog(title));
        uc.dismissDialogEvent.observe(getViewLifecycleOwner(), v -> dismissDialog());
        uc.startActivityEvent.observe(getViewLifecycleOwner(), params -> {
            Map<String, Object> map = (Map<String, Object>) params;
            startActivity((Class<?>) map.get(BaseViewModel.ParameterField.CLASS),
                    (Bundle) map.get(BaseViewModel.ParameterField.BUNDLE));
        });
        uc.finishEvent.observe(getViewLifecycleOwner(), v -> requireActivity().finish());
        uc.onBackPressedEvent.observe(getViewLifecycleOwner(), v -> requireActivity().onBackPressed());
    }

    public void showDialog(String title) {
        if (dialog == null) {
            dialog = new ProgressDialog(requireActivity());
            dialog.setCancelable(false);
        }
        dialog.setMessage(title);
        if (!dialog.isShowing()) dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public void startActivity(Class<?> clz) {
        startActivity(new Intent(getContext(), clz));
    }

    public void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(getContext(), clz);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissDialog();
        Messenger.getDefault().unregister(viewModel);
        if (viewModel != null) getLifecycle().removeObserver(viewModel);
        if (binding != null) binding.unbind();
    }

    public void initParam() {
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initViewObservable() {
    }

    public abstract int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract int initVariableId();

    public VM initViewModel() {
        return null;
    }
}
