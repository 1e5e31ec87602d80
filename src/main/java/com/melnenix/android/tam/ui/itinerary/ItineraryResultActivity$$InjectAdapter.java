/*
 * Tells Dagger how to build ItineraryResultActivity and fill its injected members. attach resolves
 * both bindings through the linker. get then creates an instance, and injectFields sets the
 * FavoritesHelper field before handing the inherited fields to the DrawerActivity members binding.
 * attach has to run before get or injectMembers, since both read the bindings it stores.
 */
package com.melnenix.android.tam.ui.itinerary;

import com.melnenix.android.tam.logic.favorites.FavoritesHelper;
import com.melnenix.android.tam.ui.DrawerActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * Dagger binding that creates {@link ItineraryResultActivity} instances and injects their members.
 */
public final class ItineraryResultActivity$$InjectAdapter extends Binding implements MembersInjector, Provider {
  private Binding<FavoritesHelper> favoritesHelperBinding;
  /**
   * Members binding of the supertype; injecting through it fills the fields that DrawerActivity
   * itself declares.
   */
  private Binding<DrawerActivity> drawerActivityBinding;

  @Override
  public void injectMembers(Object object) {
    injectFields((ItineraryResultActivity) object);
  }

  @Override
  public Object get() {
    return createInstance();
  }

  public ItineraryResultActivity$$InjectAdapter() {
    // The first key is used to provide instances and the second to inject members; false marks the
    // binding as not a singleton.
    super("com.melnenix.android.tam.ui.itinerary.ItineraryResultActivity", "members/com.melnenix.android.tam.ui.itinerary.ItineraryResultActivity", false, ItineraryResultActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    favoritesHelperBinding = (Binding<FavoritesHelper>) linker.requestBinding("com.melnenix.android.tam.logic.favorites.FavoritesHelper", ItineraryResultActivity.class, getClass().getClassLoader());
    // Both extra flags ask for the supertype's members binding as optional, so a DrawerActivity
    // with no injected fields of its own still links.
    drawerActivityBinding = (Binding<DrawerActivity>) linker.requestBinding("members/com.melnenix.android.tam.ui.DrawerActivity", ItineraryResultActivity.class, getClass().getClassLoader(), false, true);
  }

  public ItineraryResultActivity createInstance() {
    ItineraryResultActivity result = new ItineraryResultActivity();
    injectFields(result);
    return result;
  }

  public void injectFields(ItineraryResultActivity object) {
    object.favoritesHelper = favoritesHelperBinding.get();
    drawerActivityBinding.injectMembers(object);
  }
}
