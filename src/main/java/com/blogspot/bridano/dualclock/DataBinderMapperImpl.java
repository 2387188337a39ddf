/*
 * Maps a layout resource id to its generated data-binding class for the one layout handled here.
 * The id is turned into a local index through a small table, and the view's tag must match the
 * expected generated tag before an ItemTimezoneBindingImpl is built. The base adapters library
 * mapper is returned alongside, so the framework can consult it as well.
 */
package com.blogspot.bridano.dualclock;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import binding.ItemTimezoneBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps R.layout ids to local case numbers. SparseIntArray.get returns 0 for a missing key, so
     * 0 means the layout is not handled here.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(1);
    static {
        layoutIds.put(R.layout.item_timezone, 1);
    }
    @Override
    public List<DataBinderMapper> getLibraryMappers(){
      ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
      int localizedLayoutId = layoutIds.get(layoutId);
      if(localizedLayoutId > 0) {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        switch(localizedLayoutId) {
          case  1: {
            // Only this exact tag is accepted. Any other non-null tag throws rather than returning
            // null.
            if ("layout/item_timezone_0".equals(tag)) {
              return new ItemTimezoneBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for item_timezone is invalid. Received: " + tag);
          }
        }
      }
      return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
      if(views == null || views.length == 0) {
        return null;
      }
      int localizedLayoutId = layoutIds.get(layoutId);
      if(localizedLayoutId > 0) {
        // A known layout whose first view has no tag throws. Otherwise this variant falls through
        // to null, since no case builds a binding from several root views.
        final Object tag = views[0].getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
      }
      return null;
    }
}
