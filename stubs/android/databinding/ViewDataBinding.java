/*
 * Stand-in for the data-binding library's base class, which no package registry here serves: it
 * holds the root view of a binding, all that this app's bindings ask of it.
 */
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View root;

    /**
     * This stub's constructor takes only the root view. The library's constructor also takes a
     * binding component and a count of observed fields.
     */
    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
