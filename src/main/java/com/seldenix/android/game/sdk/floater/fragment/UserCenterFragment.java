/*
 * Inflates the user center layout, whose resource id is looked up by name at runtime, and declares
 * a callback interface through which a host can be asked to show the order screen.
 */
package com.seldenix.android.game.sdk.floater.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.android.game.util.DynamicResource;

/**
 * 用户中心页面，由 FloaterActivity 显示
 */
public class UserCenterFragment extends Fragment {

    public interface IUserCenterFragment {

        void showOrderFragment();


    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout id comes from DynamicResource using the fragment's context; attachToRoot is
        // false because the fragment manager attaches the returned view itself.
        return inflater.inflate(DynamicResource.layout(getContext(),
                "xsdk_fragment_floater_user_center"), container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
