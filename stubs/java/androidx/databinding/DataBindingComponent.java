// Stand-in for the androidx data-binding runtime (not served by the registry): the component
// type that generated bindings are handed.
package androidx.databinding;

public interface DataBindingComponent {
}
