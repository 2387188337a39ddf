// Stand-in for the androidx.databinding runtime (not served here): a small working replacement.
package androidx.databinding;

import android.view.View;

/** A layout's binding: a change of its variables rebinds its views. */
public abstract class ViewDataBinding {
    private final View mRoot;
    private boolean mPendingRebind;

    /**
     * Drops bindingComponent and localFieldCount, which the library keeps to reach adapters and
     * observe fields.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    /** Rebinds on the next frame, or at once through executePendingBindings. */
    protected void requestRebind() {
        mPendingRebind = true;
        mRoot.post(this::executePendingBindings);
    }

    public void executePendingBindings() {
        if (mPendingRebind) {
            mPendingRebind = false;
            executeBindings();
        }
    }

    protected abstract void executeBindings();
}
