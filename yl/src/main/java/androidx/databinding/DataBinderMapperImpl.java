/*
 * What the data-binding compiler writes for this app as androidx.databinding.DataBinderMapperImpl
 * (written by hand here, no Android Gradle plugin): the mapper DataBindingUtil loads, which adds
 * the app's own mapper, com.app.yl.DataBinderMapperImpl (its dependencies come with it).
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.app.yl.DataBinderMapperImpl());
    }
}
