/*
 * Merges several data-binding mappers into one. The constructor collects the app's mapper and
 * then, depth first, every library mapper it reports, and each lookup asks them in that order.
 */
package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The mapper that the data-binding compiler would generate here: it asks the app's mapper and the
 * library mappers it names, in that order.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private final List<DataBinderMapper> mappers = new ArrayList<>();

    DataBinderMapperImpl() {
        addMapper(new com.blogspot.bridano.dualclock.DataBinderMapperImpl());
    }

    /**
     * A mapper is added before its libraries, so for an app mapper A naming library L, which names
     * M, the list is A, L, M.
     */
    private void addMapper(DataBinderMapper mapper) {
        mappers.add(mapper);
        for (DataBinderMapper library : mapper.getLibraryMappers()) addMapper(library);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // The first non-null binding wins, and null means no mapper knows the layout. An exception
        // thrown by a mapper is not caught and ends the search.
        for (DataBinderMapper mapper : mappers) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (binding != null) return binding;
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // The same first-match search, for layouts bound over several root views.
        for (DataBinderMapper mapper : mappers) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, views, layoutId);
            if (binding != null) return binding;
        }
        return null;
    }
}
