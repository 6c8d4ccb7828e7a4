// Stand-in for the interface that the data binding compiler generates into an app (androidx.databinding
// DataBindingComponent): the project's generated *BindingImpl classes take one, and no build step here
// generates it. The app declares no binding adapters that need an instance, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
