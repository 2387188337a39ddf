// Stand-in for the androidx.databinding runtime (not served here): a small working replacement.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    /** The app's own mapper, which the data-binding compiler leaves in androidx.databinding. */
    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();

    /** Inflates a data-binding layout and returns its binding. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent) parent.addView(root);
        return (T) sMapper.getDataBinder(null, root, layoutId);
    }
}
