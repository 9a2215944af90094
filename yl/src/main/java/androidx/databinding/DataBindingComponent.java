/*
 * What the data-binding compiler writes for this app (it runs without the Android Gradle plugin
 * here, so this is written by hand): the component interface the binding classes take. Every
 * binding adapter the layouts use is static, so the component declares no getter.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
