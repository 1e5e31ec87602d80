/*
 * Supplies LocateStopzoneActivity instances and fills their four @Inject fields for the Dagger
 * object graph. attach asks the Linker for one binding per field type, keyed by class name, plus
 * the members binding of DrawerActivity. It must run before get or injectMembers, because both
 * read those bindings and the fields stay null until then. get builds the activity with its
 * no-argument constructor and hands it to injectMembers. injectMembers assigns each field from its
 * binding, then lets the DrawerActivity binding fill the inherited fields.
 */
package com.melnenix.android.tam.ui;

import com.melnenix.android.tam.logic.map.MapHelper;
import com.melnenix.android.tam.logic.search.SearchFavorites;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.ui.utility.SlidingListHolder;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final class LocateStopzoneActivity$$InjectAdapter extends Binding<LocateStopzoneActivity> implements MembersInjector<LocateStopzoneActivity>, Provider<LocateStopzoneActivity> {
  private Binding<DataAccess> dataAccess;
  private Binding<SearchFavorites> searchFavorites;
  private Binding<SlidingListHolder> slidingListHolder;
  private Binding<MapHelper> mapHelper;
  private Binding<DrawerActivity> supertype;

  public LocateStopzoneActivity$$InjectAdapter() {
    // The first key provides the activity itself and the second injects into an existing instance.
    // false marks the binding as not a singleton, so each get() builds a new activity.
    super("com.melnenix.android.tam.ui.LocateStopzoneActivity", "members/com.melnenix.android.tam.ui.LocateStopzoneActivity", false, LocateStopzoneActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    dataAccess = (Binding<DataAccess>) linker.requestBinding("com.melnenix.android.tam.persistence.database.DataAccess", LocateStopzoneActivity.class, getClass().getClassLoader());
    searchFavorites = (Binding<SearchFavorites>) linker.requestBinding("com.melnenix.android.tam.logic.search.SearchFavorites", LocateStopzoneActivity.class, getClass().getClassLoader());
    slidingListHolder = (Binding<SlidingListHolder>) linker.requestBinding("com.melnenix.android.tam.ui.utility.SlidingListHolder", LocateStopzoneActivity.class, getClass().getClassLoader());
    mapHelper = (Binding<MapHelper>) linker.requestBinding("com.melnenix.android.tam.logic.map.MapHelper", LocateStopzoneActivity.class, getClass().getClassLoader());
    supertype = (Binding<DrawerActivity>) linker.requestBinding("members/com.melnenix.android.tam.ui.DrawerActivity", LocateStopzoneActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public LocateStopzoneActivity get() {
    LocateStopzoneActivity result = new LocateStopzoneActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LocateStopzoneActivity object) {
    object.dataAccess = dataAccess.get();
    object.searchFavorites = searchFavorites.get();
    object.slidingListHolder = slidingListHolder.get();
    object.mapHelper = mapHelper.get();
    // Inherited fields are filled after this class's own, through the members-only binding
    // requested in attach.
    supertype.injectMembers(object);
  }

}
