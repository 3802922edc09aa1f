package com.telrerix.ui.helpers;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentUtils {

  /** Searches for an instance of the given class in currently managed list of Fragments. */
  public static boolean containsFragment(FragmentManager fm, Class<? extends Fragment> fragmentClass) {
    // Matches subclasses too, because isInstance is used, not exact class equality; an empty
    // fragment list returns false.
    for (Fragment fragment : fm.getFragments()) {
      if (fragmentClass.isInstance(fragment)) {
        return true;
      }
    }
    return false;
  }
}
