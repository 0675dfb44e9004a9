// Stand-in for androidx.viewbinding (not on Maven Central): child lookup for generated bindings.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

public class ViewBindings {
    /** The direct child of rootView with this id, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Direct children only; androidx runs findViewById on each child's subtree.
            if (child.getId() == id) return (T) child;
        }
        return null;
    }
}
