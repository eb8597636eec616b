package android.databinding;

/**
 * The app's binding component, written by the data binding compiler per app. The app's binding
 * adapters are all static, so it declares no getters.
 */
public interface DataBindingComponent {
}
