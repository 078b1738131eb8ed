/*
 * Maps data-binding layout tags and layout resource ids to the one binding class registered here,
 * the change-password screen, and names the base adapters mapper as its only dependency.
 * getLayoutId turns the exact tag string into the layout id. getDataBinder uses layoutIds to turn
 * that resource id into local id 1, then checks the root view's tag before building a
 * ChangePasswordBinding. Layouts that are not registered give 0 or null.
 */
package alvonia.com.iconnectyou;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.changepassword.ChangePasswordBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * SparseIntArray.get returns 0 for a missing key, so 0 means a layout this mapper does not
   * handle.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(R.layout.activity_change_password, 1);
  }

  @Override
  public int getLayoutId(String tag) {
    return "layout/activity_change_password_0".equals(tag) ? R.layout.activity_change_password : 0;
  }

  /**
   * Id 1 is the viewModel variable that ChangePasswordBinding notifies; 0 stands for all.
   */
  @Override
  public String convertBrIdToString(int localId) {
    switch (localId) {
      case 0: return "_all";
      case 1: return "viewModel";
      default: return null;
    }
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // For example, any layout id other than activity_change_password looks up 0, skips this block
    // and returns null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must match the string exactly; a view with this layout id but any other tag
          // throws instead of returning null.
          if ("layout/activity_change_password_0".equals(tag)) {
            return new ChangePasswordBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_change_password is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // This array overload never builds a binding: it returns null, or throws when a registered
    // layout's first view has no tag.
    if(layoutIds.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }
}
