/*
 * Fragment that holds a title string set and read by callers, and empties its _$_cache map
 * whenever its view is destroyed.
 */
package com.dortatec.business.widget;

import java.util.HashMap;

import com.dortatec.business.base.BaseFragment;

import kotlin.Metadata;

/**
 * 持有标题的Fragment
 *
 */
@Metadata
public class TitleFragment extends BaseFragment {

  private HashMap _$_cache;
  private String title;

    public final void setTitle(String title) {
        this.title = title;
    }

  public final String getTitle() {
    return this.title;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    clearViewCache();
  }

  public void clearViewCache() {
    if (_$_cache != null) {
      _$_cache.clear();
    }
  }

}
