/*
 * Dagger 1 binding for SearchActivity. attach resolves the Searcher, the SearchFavorites and the
 * BaseActivity members binding. Both get and injectMembers then fill the two fields and finish
 * with the superclass fields.
 */
package com.melnenix.android.tam.ui;

import com.melnenix.android.tam.logic.search.SearchFavorites;
import com.melnenix.android.tam.logic.search.Searcher;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final class SearchActivity$$InjectAdapter extends Binding<SearchActivity> implements MembersInjector<SearchActivity>, Provider<SearchActivity> {
  private Binding<Searcher> searcher;
  private Binding<SearchFavorites> searchFavorites;
  private Binding<BaseActivity> supertype;

  public SearchActivity$$InjectAdapter() {
    // Provide key, members key, not a singleton, and the class that requires the binding.
    super("com.melnenix.android.tam.ui.SearchActivity", "members/com.melnenix.android.tam.ui.SearchActivity", false, SearchActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    searcher = (Binding<Searcher>) linker.requestBinding("com.melnenix.android.tam.logic.search.Searcher", SearchActivity.class, getClass().getClassLoader());
    searchFavorites = (Binding<SearchFavorites>) linker.requestBinding("com.melnenix.android.tam.logic.search.SearchFavorites", SearchActivity.class, getClass().getClassLoader());
    // The last two flags let BaseActivity have no injected fields and mark the request as a
    // library request.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.melnenix.android.tam.ui.BaseActivity", SearchActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public SearchActivity get() {
    SearchActivity result = new SearchActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SearchActivity object) {
    object.searcher = searcher.get();
    object.searchFavorites = searchFavorites.get();
    // The superclass fields are injected after this class's own fields.
    supertype.injectMembers(object);
  }

}
