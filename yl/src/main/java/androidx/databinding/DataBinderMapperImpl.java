package androidx.databinding;

import android.view.View;

import com.app.yl.R;
import com.app.yl.databinding.ActivityFirstBindingImpl;
import com.app.yl.databinding.ActivityGuideBindingImpl;
import com.app.yl.databinding.ActivityPermissionBindingImpl;
import com.app.yl.databinding.ActivitySplashBindingImpl;

import java.util.Collections;
import java.util.List;

/*
 * What the data-binding compiler writes for this app as androidx.databinding.DataBinderMapperImpl
 * (written by hand here, no Android Gradle plugin): the mapper DataBindingUtil loads. The
 * generated one adds the app's mapper, com.app.yl.DataBinderMapperImpl; that class names the
 * binding classes of all 51 layouts and comes into the build when they all do. Until then this
 * mapper holds the layouts of the screens in the build (the start, consent, guide and splash
 * screens), each found by the tag its root carries ("layout/<name>_0"), plus the data-binding
 * library's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new JoinedLayouts());
    }

    /** The layouts of the screens in the build, with their binding classes. */
    private static final class JoinedLayouts extends DataBinderMapper {
        @Override
        public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if (layoutId == R.layout.activity_first && "layout/activity_first_0".equals(tag)) {
                return new ActivityFirstBindingImpl(component, view);
            }
            if (layoutId == R.layout.activity_permission && "layout/activity_permission_0".equals(tag)) {
                return new ActivityPermissionBindingImpl(component, view);
            }
            if (layoutId == R.layout.activity_guide && "layout/activity_guide_0".equals(tag)) {
                return new ActivityGuideBindingImpl(component, view);
            }
            if (layoutId == R.layout.activity_splash && "layout/activity_splash_0".equals(tag)) {
                return new ActivitySplashBindingImpl(component, view);
            }
            return null;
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
                case "layout/activity_first_0": return R.layout.activity_first;
                case "layout/activity_permission_0": return R.layout.activity_permission;
                case "layout/activity_guide_0": return R.layout.activity_guide;
                case "layout/activity_splash_0": return R.layout.activity_splash;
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
