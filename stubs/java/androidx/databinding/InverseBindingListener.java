// Stand-in for the androidx data-binding runtime (not served by the registry): told when a bound
// view's value changed, so two-way bindings copy it back.
package androidx.databinding;

public interface InverseBindingListener {
  void onChange();
}
