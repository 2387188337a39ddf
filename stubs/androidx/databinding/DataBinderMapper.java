// Stand-in for the androidx.databinding runtime (not served here): a small working replacement.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/** Makes the binding of a layout whose root view carries the compiler's tag. */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    /** The mappers of the libraries whose layouts this one's may hold. */
    public List<DataBinderMapper> getLibraryMappers() {
        return Collections.emptyList();
    }
}
