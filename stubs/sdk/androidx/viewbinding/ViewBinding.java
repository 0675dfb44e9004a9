// Stand-in for androidx.viewbinding (not on Maven Central): the view-binding interface.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
