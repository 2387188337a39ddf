/*
 * Binds a TimezoneEntry to a row whose root view is itself the TextView.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import model.TimezoneEntry;

public class ItemTimezoneBindingImpl extends ItemTimezoneBinding {
    private final TextView mboundView0;

    public ItemTimezoneBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Zero local fields: the entry is not observed, so only setEntry triggers a rebind.
        super(bindingComponent, root, 0);
        // Throws ClassCastException if the inflated layout's root is not a TextView.
        mboundView0 = (TextView) root;
    }

    @Override
    public void setEntry(TimezoneEntry entry) {
        mEntry = entry;
        requestRebind();
    }

    /** The row shows the entry's description. */
    @Override
    protected void executeBindings() {
        mboundView0.setText(mEntry == null ? null : mEntry.getDescription());
    }
}
