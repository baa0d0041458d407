/*
 * Base fragment that inflates getLayoutResId and calls finishCreateView once the view exists.
 * visiblePending holds a visibility request made before the view exists until onViewCreated. The
 * other hooks do nothing by default, so subclasses override only the click, location and
 * order-status events they need.
 */
package com.evterel.component.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evterel.component.entity.EmLoc;

public abstract class RxBaseFragment extends Fragment {
    private boolean visiblePending;

    public abstract int getLayoutResId();

    public abstract void finishCreateView(Bundle state);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        finishCreateView(savedInstanceState);
        // Cleared before onVisible, so a later view creation does not fire the same pending
        // request again.
        if (visiblePending) {
            visiblePending = false;
            onVisible();
        }
    }

    /**
     * The fragment is shown by an asynchronous commit: before its view exists, onVisible waits
     * for it.
     */
    public void onTryVisible() {
        if (getView() == null) {
            visiblePending = true;
        } else {
            onVisible();
        }
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    public View getClickView() {
        return null;
    }

    public void receiveLoc(EmLoc loc) {
    }

    public void onOrderStatusChange(long orderId, int status, String msg) {
    }
}
