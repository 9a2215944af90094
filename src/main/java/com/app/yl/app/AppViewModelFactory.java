/*
 * A single shared factory builds each listed ViewModel with the same Application and
 * DataRepository. getInstance creates it lazily with double-checked locking and takes the
 * repository from Injection, so every ViewModel it makes shares that one repository. create walks
 * a chain of isAssignableFrom checks, returns the first match, and throws for any other class.
 * destroyInstance drops the singleton, so the next getInstance call builds a new factory and asks
 * Injection for a repository again.
 */
package com.app.yl.app;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.app.yl.data.DataRepository;
import com.app.yl.ui.about.AbountUsViewModel;
import com.app.yl.ui.allsort.AllSortGameViewModel;
import com.app.yl.ui.charge.ChargeViewModel;
import com.app.yl.ui.dialog.PickGameAccAreaViewModel;
import com.app.yl.ui.feedback.FeedBackViewModel;
import com.app.yl.ui.first.FirstViewModel;
import com.app.yl.ui.forgetpassword.ForgetPasswordViewModel;
import com.app.yl.ui.gamedetail.GameDetailViewModel;
import com.app.yl.ui.guide.GuideViewModel;
import com.app.yl.ui.home.HomeViewModel;
import com.app.yl.ui.home.fragment.acc.FragmentAccModel;
import com.app.yl.ui.home.fragment.main.HomeFragmentModel;
import com.app.yl.ui.home.fragment.main.allgame.FragmentAllGameModel;
import com.app.yl.ui.home.fragment.main.game.CommomGameListModel;
import com.app.yl.ui.home.fragment.main.rank.RankFragmentModel;
import com.app.yl.ui.home.fragment.my.FragmentMyModel;
import com.app.yl.ui.login.LoginViewModel;
import com.app.yl.ui.notice.NoticeViewModel;
import com.app.yl.ui.permission.PermissionViewModel;
import com.app.yl.ui.relative.MySelfInfoViewModel;
import com.app.yl.ui.search.SearchViewModel;
import com.app.yl.ui.selectall.SelectAllViewModel;
import com.app.yl.ui.setname.SetNickNameViewModel;
import com.app.yl.ui.setting.SettingViewModel;
import com.app.yl.ui.splash.SplashViewModel;
import com.app.yl.web.WebViewModel;

public class AppViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    /**
     * volatile makes a fully constructed instance visible to other threads reading it outside the
     * lock, and the lint suppression covers keeping an Application in a static reference.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile AppViewModelFactory INSTANCE;

    /**
     * Both fields are handed unchanged to every ViewModel constructor in create.
     */
    private final Application mApplication;
    private final DataRepository mRepository;


    /**
     * Only the call that actually builds the factory uses its application argument, and later
     * calls return the existing instance and ignore theirs.
     */
    public static AppViewModelFactory getInstance(Application application) {
        if (INSTANCE == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a factory.
            synchronized (AppViewModelFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppViewModelFactory(application, Injection.provideDemoRepository());
                }
            }
        }
        return INSTANCE;
    }

    @VisibleForTesting
    public static void destroyInstance() {
        INSTANCE = null;
    }

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private AppViewModelFactory(Application application, DataRepository repository) {
        this.mApplication = application;
        this.mRepository = repository;
    }

    /**
     * modelClass.isAssignableFrom(X) is true when modelClass is X or a supertype of X, so the
     * first listed class compatible with the request wins; for example, create(ViewModel.class)
     * returns a LoginViewModel because the first check already succeeds.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        //登录页面
        if (modelClass.isAssignableFrom(LoginViewModel.class)) {
            // Each unchecked cast holds because the preceding check just proved the created class
            // is assignable to modelClass.
            return (T) new LoginViewModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(HomeViewModel.class)) {
            return (T) new HomeViewModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(HomeFragmentModel.class)) {
            return (T) new HomeFragmentModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(FragmentMyModel.class)) {
            return (T) new FragmentMyModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(FragmentAccModel.class)) {
            return (T) new FragmentAccModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(FragmentAllGameModel.class)) {
            return (T) new FragmentAllGameModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(CommomGameListModel.class)) {
            return (T) new CommomGameListModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(SplashViewModel.class)) {
            return (T) new SplashViewModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(AbountUsViewModel.class)) {
            return (T) new AbountUsViewModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(WebViewModel.class)) {
            return (T) new WebViewModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(NoticeViewModel.class)) {
            return (T) new NoticeViewModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(SettingViewModel.class)) {
            return (T) new SettingViewModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(SearchViewModel.class)) {
            return (T) new SearchViewModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(GameDetailViewModel.class)) {
            return (T) new GameDetailViewModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(GuideViewModel.class)) {
            return (T) new GuideViewModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(SelectAllViewModel.class)) {
            return (T) new SelectAllViewModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(SetNickNameViewModel.class)) {
            return (T) new SetNickNameViewModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(MySelfInfoViewModel.class)) {
            return (T) new MySelfInfoViewModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(FeedBackViewModel.class)) {
            return (T) new FeedBackViewModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(ChargeViewModel.class)) {
            return (T) new ChargeViewModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(PickGameAccAreaViewModel.class)) {
            return (T) new PickGameAccAreaViewModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(AllSortGameViewModel.class)) {
            return (T) new AllSortGameViewModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(RankFragmentModel.class)) {
            return (T) new RankFragmentModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(ForgetPasswordViewModel.class)) {
            return (T) new ForgetPasswordViewModel(mApplication, mRepository);
        }
        if (modelClass.isAssignableFrom(FirstViewModel.class)) {
            return (T) new FirstViewModel(mApplication, mRepository);
        }
        // Each branch passes the same two shared fields, so a new ViewModel needs a constructor
        // taking (Application, DataRepository) and a branch placed before the throw.
        if (modelClass.isAssignableFrom(PermissionViewModel.class)) {
            return (T) new PermissionViewModel(mApplication, mRepository);
        }
        // This is reached for any unlisted class, including a subclass of a listed ViewModel,
        // since a subclass is not assignable from its parent.
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
