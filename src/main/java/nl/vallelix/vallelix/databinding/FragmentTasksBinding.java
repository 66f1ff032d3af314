/*
 * Holds the views of the tasks fragment layout: a tab strip, a view pager and the create-task
 * button, found once under its CoordinatorLayout root.
 */
package nl.vallelix.vallelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vallelix.ui.view.FabView;

import nl.vallelix.jappie.R;

/** The view binding of layout fragment_tasks, as the build would generate it. */
public final class FragmentTasksBinding implements ViewBinding {
    private final CoordinatorLayout rootView;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    public final FabView createTaskFab;

    private FragmentTasksBinding(CoordinatorLayout rootView) {
        this.rootView = rootView;
        // findViewById gives null for an id the layout lacks, so each field may be null.
        this.tabLayout = rootView.findViewById(R.id.tabLayout);
        this.viewPager = rootView.findViewById(R.id.viewPager);
        this.createTaskFab = rootView.findViewById(R.id.createTaskFab);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentTasksBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attached, inflate returns the parent, so the new root is the parent's last child.
     * Either way the root must be a CoordinatorLayout, or the cast throws.
     */
    public static FragmentTasksBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_tasks, parent, attachToParent);
        return new FragmentTasksBinding((CoordinatorLayout) (attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : root));
    }
}
