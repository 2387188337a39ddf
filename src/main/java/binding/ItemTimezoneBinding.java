/*
 * Typed binding of the item_timezone row: it holds the TimezoneEntry to show, and inflate goes
 * through DataBindingUtil, which returns the concrete binding that the registered mappers build
 * for this layout.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.blogspot.bridano.dualclock.R;

import model.TimezoneEntry;

/** The binding of item_timezone: one row of the time zone chooser, showing its entry. */
public abstract class ItemTimezoneBinding extends ViewDataBinding {
    /**
     * Read by the subclass's executeBindings; null shows no text.
     */
    protected TimezoneEntry mEntry;

    protected ItemTimezoneBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    /**
     * Implementations store the entry and schedule a rebind; the view changes at the next binding
     * pass or at executePendingBindings.
     */
    public abstract void setEntry(TimezoneEntry entry);

    public static ItemTimezoneBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_timezone, root, attachToRoot);
    }
}
