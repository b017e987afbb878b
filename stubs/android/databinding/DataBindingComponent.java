/*
 * Stands in for android.databinding.DataBindingComponent, which the data-binding compiler
 * generates per app. The app's binding adapters (in NoticeModel, NoticeDetailActivity) are all
 * static, so the component has no getters.
 */
package android.databinding;

public interface DataBindingComponent {
}
