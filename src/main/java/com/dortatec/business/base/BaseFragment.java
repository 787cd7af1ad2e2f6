/*
 * Base fragment that keeps its host activity between onAttach and onDetach. Subclasses annotated
 * with EventTargetMarker are registered on the event bus from onActivityCreated to onDestroy.
 * onLazyLoad and shouldIntercept are overridable hooks: by default the first does nothing and the
 * second returns false.
 */
package com.dortatec.business.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.dortatec.business.eventbus.EventBusHelper;
import com.dortatec.business.eventbus.EventTargetMarker;

public abstract class BaseFragment extends Fragment {

    public void onLazyLoad() {
    }

    /**
     * Null before onAttach and after onDetach, so code that runs outside that window must check
     * it.
     */
    protected Activity hostActivity;


    @Override
    @CallSuper
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getClass().isAnnotationPresent(EventTargetMarker.class)) {
            EventBusHelper.register(this);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
    }

    @Override
    @CallSuper
    public void onDestroy() {
        super.onDestroy();
        if (getClass().isAnnotationPresent(EventTargetMarker.class)) {
            EventBusHelper.unregister(this);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    public boolean shouldIntercept() {
        return false;
    }
}
