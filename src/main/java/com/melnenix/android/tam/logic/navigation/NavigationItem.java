/*
 * Describes one navigation entry: title, label and icon resource ids, plus either a fragment class
 * with optional arguments to show or a custom action to run. Items are made through Builder, which
 * defaults the label to the title. Items can be written to and read back from a Parcel.
 */
package com.melnenix.android.tam.logic.navigation;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

/**
 * Navigation item contains information or custom action
 * to navigate to new screen. There are several way of navigation:
 * - fragment class + optional icon res and arguments to replace currently shown fragment;
 * - custom action to handle any ways to navigate.
 */
public class NavigationItem implements Parcelable {
    public final Class<? extends Fragment> fragmentClass;
    public final int titleRes;
    public final int iconRes;
    public final int labelRes;
    public final int selectedIconRes;
    public final Bundle arguments;
    /**
     * Set true by the constructor exactly when a custom action is given.
     */
    private boolean hasCustomAction = false;
    private CustomAction customAction;


    private NavigationItem(Class<? extends Fragment> fragmentClass, int titleRes,
                           int iconRes, int labelRes, int selectedIconRes, Bundle arguments, CustomAction customAction) {
        this.fragmentClass = fragmentClass;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.labelRes = labelRes;
        this.selectedIconRes = selectedIconRes;
        this.arguments = arguments;
        this.customAction = customAction;
        if (this.customAction != null) {
            hasCustomAction = true;
        }
    }

    public boolean isCustomAction() {
        return hasCustomAction;
    }

    /**
     * Call only when isCustomAction is true; otherwise customAction is null.
     */
    public void runCustomAction(Context context) {
        this.customAction.perform(context);
    }

    public interface CustomAction {
        void perform(Context context);
    }

    public static class Builder {

        private final Class<? extends Fragment> fragmentClass;
        private final int titleRes;
        private final CustomAction customAction;

        /**
         * Zero means unset for each resource id.
         */
        private int iconRes = 0;
        private int labelRes = 0;
        private int selectedIconRes = 0;
        private Bundle arguments = null;

        /**
         * For an item that shows a fragment and has no custom action.
         */
        public Builder(Class<? extends Fragment> fragmentClass, int titleRes) {
            this.fragmentClass = fragmentClass;
            this.titleRes = titleRes;
            this.customAction = null;
        }

        /**
         * For an item that runs an action; fragmentClass stays null.
         */
        public Builder(CustomAction customAction, int titleRes) {
            this.customAction = customAction;
            this.titleRes = titleRes;
            this.fragmentClass = null;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setLabelRes(int labelRes) {
            this.labelRes = labelRes;
            return this;
        }

        public Builder setSelectedIconRes(int selectedIconRes) {
            this.selectedIconRes = selectedIconRes;
            return this;
        }

        public Builder setArguments(Bundle arguments) {
            this.arguments = arguments;
            return this;
        }

        public NavigationItem build() {
            // Example: new Builder(X, 5).build() gives labelRes 5, while setLabelRes(7) keeps 7.
            // With a zero title the label stays 0.
            int labelRes = this.labelRes;
            if (labelRes == 0 && this.titleRes != 0) {
                labelRes = this.titleRes;
            }

            return new NavigationItem(
                    fragmentClass,
                    titleRes,
                    iconRes,
                    labelRes,
                    selectedIconRes,
                    arguments,
                    customAction
            );
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field order here must match the Parcel constructor. The custom action is not
        // written, so an item read back reports isCustomAction false.
        out.writeSerializable(fragmentClass);
        out.writeInt(titleRes);
        out.writeInt(iconRes);
        out.writeInt(labelRes);
        out.writeInt(selectedIconRes);
        out.writeBundle(arguments);
    }

    public static final Creator<NavigationItem> CREATOR = new Creator<NavigationItem>() {
        public NavigationItem createFromParcel(Parcel in) {
            return new NavigationItem(in);
        }

        public NavigationItem[] newArray(int size) {
            return new NavigationItem[size];
        }
    };

    private NavigationItem(Parcel in) {
        //noinspection unchecked
        fragmentClass = (Class<? extends Fragment>) in.readSerializable();
        titleRes = in.readInt();
        iconRes = in.readInt();
        labelRes = in.readInt();
        selectedIconRes = in.readInt();
        // Read with this class's loader so the Bundle contents can be resolved.
        arguments = in.readBundle(getClass().getClassLoader());
    }

}
