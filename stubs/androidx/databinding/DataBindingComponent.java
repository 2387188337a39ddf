// Stand-in for the androidx.databinding runtime (not served here): a small working replacement.
package androidx.databinding;

/** Hands bindings the app's binding adapters; the app declares none. */
public interface DataBindingComponent {
}
