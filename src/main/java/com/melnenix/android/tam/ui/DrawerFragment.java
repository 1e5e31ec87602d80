/*
 * Navigation drawer fragment showing a fixed list of navigation entries and a header image that
 * rotates through pictures fetched from TamService. Row clicks and header clicks become
 * NavigationItems passed to one registered listener, and checkDrawerItem lets the host mark the
 * row for the screen it shows. Images flow from getImages through ImagesCallback into
 * processImages, which stores shuffled absolute URLs, and showNextImage steps through them. The
 * checked row, the URL list and the current index survive recreation through the saved-state
 * bundle.
 */
package com.melnenix.android.tam.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.logic.navigation.NavigationItem;
import com.melnenix.android.tam.logic.navigation.NavigationItems;
import com.melnenix.android.tam.model.remote.ImageResult;
import com.melnenix.android.tam.remote.TamService;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DrawerFragment extends BaseFragment {

    /**
     * A null entry is a separator row. List positions equal indexes here because the adapter is
     * built from this same array, so position 4 is a separator and position 5 opens favoritesItem.
     */
    private static final NavigationItem[] drawerItems = new NavigationItem[]{
            NavigationItems.mainTabOneItem,
            NavigationItems.mainTabThreeItem,
            NavigationItems.mainTabTwoItem,
            NavigationItems.accountItem,
            null,
            NavigationItems.favoritesItem,
            NavigationItems.planItem,
            NavigationItems.quickStepItem,
            NavigationItems.bookingItem,
            NavigationItems.disruptionItem,
            NavigationItems.settingsItem,
            NavigationItems.legalItem,
            null,
            NavigationItems.facebookItem,
            NavigationItems.websiteItem,
            NavigationItems.contactItem
    };

    protected ListView drawerList;
    protected ImageView imgDrawer;

    @Inject
    protected Picasso picasso;
    @Inject
    protected TamService tamService;
    @Inject
    protected ConnectivityChecker connectivityChecker;

    private OnDrawerItemClickedListener itemClickedListener;
    /**
     * Kept for the fragment's lifetime so onDestroyView can cancel whatever request is pending
     * through it.
     */
    private final ImagesCallback imagesCallback = new ImagesCallback(this);
    private final Random random = new Random();
    /**
     * Absolute image URLs in display order, null until a response arrives or state is restored.
     * currentImageIndex points at the one shown, and -1 means none yet.
     */
    private String[] availableImages;
    private int currentImageIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.v_fragment_drawer, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        drawerList.setAdapter(new DrawerItemAdapter(getActivity(), drawerItems));
        // On recreation the image list and index come from the bundle and no request is sent. If
        // that list is null or empty, the next showNextImage call requests again when connected.
        if (savedInstanceState != null) {
            final int currentScreenPosition = savedInstanceState.getInt("STATE_CURRENT_SCREEN_POSITION");
            drawerList.setItemChecked(currentScreenPosition, true);
            availableImages = savedInstanceState.getStringArray("STATE_AVAILABLE_IMAGES");
            currentImageIndex = savedInstanceState.getInt("STATE_CURRENT_IMAGE", 0);
        } else if (connectivityChecker.isConnected()) {
            // A first start while offline sends no request, and availableImages stays null until
            // showNextImage runs while connected.
            tamService.getImages(imagesCallback);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("STATE_CURRENT_SCREEN_POSITION", drawerList.getCheckedItemPosition());
        outState.putStringArray("STATE_AVAILABLE_IMAGES", availableImages);
        outState.putInt("STATE_CURRENT_IMAGE", currentImageIndex);
    }

    @Override
    public void onDestroyView() {
        // Marks the callback cancelled so a response arriving after the view is gone no longer
        // reaches processImages, which loads into imgDrawer.
        imagesCallback.cancel();
        super.onDestroyView();
    }

    public void selectHome() {
        if (itemClickedListener != null) {
            itemClickedListener.onDrawerItemClicked(NavigationItems.homeItem);
        }
    }

    /**
     * Separators are disabled in the adapter, so list clicks never arrive here with a separator
     * position. The row is checked even when no listener is set.
     */
    public void selectItem(int position) {
        drawerList.setItemChecked(position, true);
        if (itemClickedListener != null) {
            itemClickedListener.onDrawerItemClicked(drawerItems[position]);
        }
    }

    public void checkDrawerItem(Class<? extends Fragment> fragmentClass, Bundle bundle) {
        if (drawerList != null) {
            // A row is checked only when the fragment class matches and the item has either no
            // arguments or arguments equal to bundle. Separators and items without a fragment
            // class keep their checked state, and nothing happens before onCreateView binds
            // drawerList.
            for (int i = 0, length = drawerItems.length; i < length; i ++) {
                final NavigationItem item = drawerItems[i];
                if (item != null && item.fragmentClass != null) {
                    final boolean sameFragment = item.fragmentClass.equals(fragmentClass);
                    final boolean sameArguments = item.arguments == null || item.arguments.equals(bundle);
                    drawerList.setItemChecked(i, sameFragment && sameArguments);
                }
            }
        }
    }

    public void setOnDrawerItemClickedListener(OnDrawerItemClickedListener itemClickedListener) {
        this.itemClickedListener = itemClickedListener;
    }

    /**
     * Shuffles the caller's list in place. Each URL is prefixed with the media host and
     * prefetched, so later header changes can come from cache. An empty list leaves
     * availableImages empty and shows nothing; the next showNextImage call will request again.
     */
    private void processImages(List<ImageResult> urls) {
        Collections.shuffle(urls, random);
        final String[] absoluteUrls = new String[urls.size()];
        for (int i = 0, length = urls.size(); i < length; i ++) {
            // The prefix comes from the tam.server system property, with the shown default when it
            // is unset.
            absoluteUrls[i] = System.getProperty("tam.server", "https://media.transit.example") + urls.get(i).getUrl();
            picasso.load(absoluteUrls[i]).fetch();
        }
        availableImages = absoluteUrls;
        // -1 makes the pre-increment in showNextImage land on index 0 for the first image.
        currentImageIndex = -1;
        if (absoluteUrls.length != 0) {
            showNextImage();
        }
    }

    public void showNextImage() {
        final String[] imgUrls = availableImages;
        if (imgUrls != null && imgUrls.length != 0) {
            // With 3 URLs the index goes -1 to 0, then 1, then 2, and 3 % 3 wraps back to 0. A
            // restored index of 2 also wraps to 0.
            currentImageIndex = (++currentImageIndex) % imgUrls.length;
            final String imageUrl = imgUrls[currentImageIndex];
            picasso.load(imageUrl).fit().into(imgDrawer);
        } else if (connectivityChecker.isConnected()) {
            Logger.d("No images to load -> refresh");
            tamService.getImages(imagesCallback);
        } else {
            Logger.d("No images to load");
        }
    }

    /**
     * Static, and it holds the fragment only weakly, so a pending request does not keep a finished
     * fragment in memory.
     */
    private static class ImagesCallback implements Callback<List<ImageResult>> {

        private final WeakReference<DrawerFragment> fragmentRef;
        private boolean cancelled;

        public ImagesCallback(DrawerFragment drawerFragment) {
            fragmentRef = new WeakReference<>(drawerFragment);
        }

        @Override
        public void success(List<ImageResult> imageResults, Response response) {
            final DrawerFragment drawerFragment = fragmentRef.get();
            // Responses are dropped once the fragment is collected or cancel has run. A null list
            // is treated as empty, so processImages never receives null.
            if (drawerFragment != null && !cancelled) {
                if (imageResults == null) {
                    imageResults = Collections.emptyList();
                }
                drawerFragment.processImages(imageResults);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Failures are only logged and availableImages keeps its old value, so a later
            // showNextImage retries when that value is null or empty and the device is connected.
            Logger.d("Unable to retrieve Hero Images for drawer", error);
        }

        public void cancel() {
            cancelled = true;
        }
    }

    protected static class DrawerItemAdapter extends ArrayAdapter<NavigationItem> {

        public DrawerItemAdapter(Context context, NavigationItem[] objects) {
            // Resource id 0 is passed because getView inflates its own layouts instead of using
            // ArrayAdapter's default row.
            super(context, 0, objects);
        }

        @Override
        public boolean isEnabled(int position) {
            // Separator rows are disabled so the list neither highlights them nor reports clicks
            // on them.
            return getItemViewType(position) != 1;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position) == null ? 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep recycled separator views, which carry no ViewHolder tag, from
            // being handed to item rows, and the other way round.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 1) {
                if (convertView != null) {
                    // A separator has nothing to rebind, so a recycled one is returned unchanged.
                    return convertView;
                }
                return LayoutInflater.from(getContext()).inflate(R.layout.v_drawer_separator, parent, false);
            }
            ViewHolder viewHolder;
            final NavigationItem item = getItem(position);
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.li_drawer_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            viewHolder.txtTitle.setText(item.titleRes);
            viewHolder.txtTitle.setContentDescription(getContext().getText(item.labelRes));
            viewHolder.imgPicto.setImageResource(item.iconRes);
            // An icon resource of 0 means no icon, so the image view is removed from the layout.
            viewHolder.imgPicto.setVisibility((item.iconRes == 0) ? View.GONE : View.VISIBLE);
            return convertView;
        }

        protected static class ViewHolder {
            TextView txtTitle;
            ImageView imgPicto;

            public ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }

    /**
     * Only one listener is kept and setting a new one replaces it. With none set, clicks only
     * change the checked row.
     */
    public interface OnDrawerItemClickedListener {
        void onDrawerItemClicked(NavigationItem item);
    }
}
