/*
 * A settings row with an arrow button that, when tapped, opens a fragment of a configured class
 * through the hosting activity's navigator. The status text comes from styled attribute index 0.
 * If the fragment implements SubMenuTarget, it receives this row's controller cast to
 * SettingsController. A failure to create or open the fragment is logged and nothing opens.
 */
package com.telrerix.ui.components.properties;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.logging.Log2;
import com.telrerix.ui.base.BaseActivity;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.fragments.settings.SettingsController;

/**
 * Generic settings item with push button to open settings submenu
 */
public class ItemSubMenu extends ItemBase {

    public interface SubMenuTarget {
        void attachController(SettingsController controller);
    }

    /**
     * With no class set, a tap does nothing.
     */
    private Class<? extends BaseFragment> openFragmentClass;

    @BindView(R.id.actionButton)
    ImageView actionButton;

    public ItemSubMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void defineLayout() {
        setLayoutId(R.layout.settings_item_submenu);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);

        // A missing attribute still shows the status view, with null text.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.PropertiesItemView);
            setStatusText(ta.getString(0));
            ta.recycle();
        }
    }

    @Override
    public void performAction() {
        // The fragment opens 400 ms after the tap rather than at once.
        postDelayed(this::openFragment, 400);
    }

    public void openFragment() {
        if (openFragmentClass != null) {
            try {
                // newInstance needs a public no-argument constructor. Any failure here, in the
                // controller cast or in casting the context to BaseActivity, ends in the catch
                // below.
                BaseFragment fragment = openFragmentClass.newInstance();

                if (fragment instanceof SubMenuTarget) {
                    ((SubMenuTarget) fragment).attachController((SettingsController)getController());
                }

                ((BaseActivity)getContext()).getNavigator().addFragment(fragment);

            } catch (Exception e) {
                Log2.error(e);
            }
        }
    }

    public void setOpenFragmentClass(Class<? extends BaseFragment> fragmentClass) {
        openFragmentClass = fragmentClass;
    }

}
