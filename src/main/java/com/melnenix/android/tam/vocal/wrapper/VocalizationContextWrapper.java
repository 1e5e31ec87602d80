package com.melnenix.android.tam.vocal.wrapper;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melnenix.android.tam.vocal.VocalizationHelper;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps an activity's base context so that the views it inflates are attached to the
 * vocalization when VocalizationHelper.shouldVocalize accepts them.
 */
public class VocalizationContextWrapper extends ContextWrapper {
    /**
     * The attribute whose name, set on a view in a layout, turns its vocalization on or off.
     */
    private final int attributeId;
    /**
     * Made on the first request and then shared by every later request for the inflater.
     */
    private LayoutInflater inflater;

    public VocalizationContextWrapper(Context base, int attributeId) {
        super(base);
        this.attributeId = attributeId;
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                // A clone of the wrapped (Calligraphy) inflater, which wraps the factory in its own
                // so fonts are still applied; the activity's inflater is cloned from this one.
                inflater = ((LayoutInflater) super.getSystemService(name)).cloneInContext(this);
                // Done only when the clone is created, so the factory is never set a second time
                // on the same inflater.
                inflater.setFactory2(new VocalizationFactory(attributeId));
            }
            return inflater;
        }
        // Every other service comes from the wrapped context.
        return super.getSystemService(name);
    }

    /**
     * Creates each view, through AppCompat whose own factory can no longer be installed, or else
     * from its class name, and hooks it. A view it cannot create, and fragments, are left to the
     * inflater and its other factories.
     */
    private static class VocalizationFactory implements LayoutInflater.Factory2 {
        private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app.", "android.view."};
        private static final String[] NO_PREFIX = {""};
        private static final Map<String, Constructor<? extends View>> constructors = new HashMap<>();

        private final int attributeId;

        VocalizationFactory(int attributeId) {
            this.attributeId = attributeId;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            // Returning null lets the inflater create fragments itself.
            if ("fragment".equals(name)) return null;
            AppCompatActivity activity = findActivity(context);
            // Null when no AppCompatActivity is found among the base contexts.
            View view = activity == null ? null : activity.getDelegate().createView(parent, name, context, attrs);
            if (view == null) view = newView(name, context, attrs);
            VocalizationHelper helper = VocalizationHelper.getInstance();
            // Only views made here can be hooked; a view left to the inflater gets no
            // vocalization.
            if (view != null && helper.shouldVocalize(view, attrs, attributeId)) {
                helper.attachToView(view);
            }
            return view;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }

        private static AppCompatActivity findActivity(Context context) {
            // Follows the base contexts until one is not a ContextWrapper; the first
            // AppCompatActivity found is returned.
            while (context instanceof ContextWrapper) {
                if (context instanceof AppCompatActivity) return (AppCompatActivity) context;
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        private static View newView(String name, Context context, AttributeSet attrs) {
            Constructor<? extends View> constructor;
            // The map is shared by every factory, hence the lock.
            synchronized (constructors) {
                constructor = constructors.get(name);
                // A cached null marks a name that no prefix could load, so the lookup is never
                // tried again.
                if (constructor == null && !constructors.containsKey(name)) {
                    // Framework views are named without package, as LayoutInflater resolves them.
                    for (String prefix : name.indexOf('.') == -1 ? PREFIXES : NO_PREFIX) {
                        try {
                            constructor = context.getClassLoader().loadClass(prefix + name)
                                    .asSubclass(View.class).getConstructor(Context.class, AttributeSet.class);
                            // The first prefix that loads wins, so "Button" becomes
                            // android.widget.Button before any later prefix is tried.
                            break;
                        } catch (Exception e) {
                            // not this prefix
                        }
                    }
                    constructors.put(name, constructor);
                }
            }
            try {
                // The view is created outside the lock.
                return constructor == null ? null : constructor.newInstance(context, attrs);
            } catch (Exception e) {
                // The inflater then creates the view itself and reports the error
                return null;
            }
        }
    }
}
