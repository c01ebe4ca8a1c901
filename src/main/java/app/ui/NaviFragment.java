package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Shows the layout whose id its page (navigation2.LayoutPage) put under "layoutResId" in the
 * arguments.
 */
public class NaviFragment extends HiltFragmentPackage {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(requireArguments().getInt("layoutResId"), container, false);
    }
}
