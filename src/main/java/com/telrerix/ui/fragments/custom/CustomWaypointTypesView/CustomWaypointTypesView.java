/*
 * Hosts a horizontally paged grid of waypoint type icons with a row of dot indicators under it,
 * and forwards selection changes to one outside listener. The constructor reads the multi-select
 * attribute, builds the pager adapter and inflates the child layout. onFinishInflate then binds
 * the pager and indicator container, attaches the adapter and creates one dot per page. Every
 * selection query or change is passed through to the pager adapter, which owns the selected set.
 */
package com.telrerix.ui.fragments.custom.CustomWaypointTypesView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * CustomWaypointTypesView provides a pager with type icons and a page indicator.
 * Internally, it uses a PagerAdapter to manage the pages and a RecyclerView adapter to manage
 * the icons of each individual page.
 * Adapters:
 * TypesPagerAdapter (Pager Adapter)
 * ->  TypesPageAdapter (RecyclerView adapter, for each individual page).
 * Item view:
 * ItemTypeView
  */

public class CustomWaypointTypesView extends RelativeLayout {
    @BindView(R.id.pager)
    protected ViewPager viewPager;

    @BindView(R.id.indicator_container)
    protected LinearLayout indicatorContainer;

    /**
     * One dot per pager page, in page order, so a page index is also an index into this list.
     */
    private List<ImageView> indicatorViews = new ArrayList<>();

    private TypesPagerAdapter adapter;
    private SelectionChangeListener selectionListener;

    public CustomWaypointTypesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    private ImageView createIndicatorView() {
        ImageView result = new ImageView(getContext());
        result.setImageResource(R.drawable.indicator_white);

        // Converts 8dp to pixels for the current screen density; the same value is used for the
        // width, the height and the gap after each dot.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(size, size);
        layoutParams.setMarginEnd(size);
        layoutParams.setMargins(0, 0, size, 0);

        result.setLayoutParams(layoutParams);

        return result;
    }

    private void initialize(Context context, AttributeSet attrs) {
        boolean multiSelect = false;
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomWaypointTypesAttr);
            // Index 0 is the first attribute of the CustomWaypointTypesAttr styleable;
            // multi-select stays false when the attribute or the whole attribute set is absent.
            multiSelect = attributes.getBoolean(0, false);
            attributes.recycle();
        }

        // The adapter has to exist before inflation, because onFinishInflate attaches it to the
        // pager.
        adapter = new TypesPagerAdapter(context, multiSelect, this::onAdapterSelectionChanged);
        inflate(context, R.layout.waypoint_types_paged_view, this);
    }

    private void setupIndicators() {
        indicatorContainer.removeAllViews();
        indicatorViews.clear();
        // Rebuilds the dots from scratch, so calling this again does not stack duplicates.
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView view = createIndicatorView();
            indicatorContainer.addView(view);
            indicatorViews.add(view);
        }
        // Page 0 is the page shown right after the adapter is attached, so its dot starts dark.
        highlightIndicator(0);
    }

    private void onAdapterSelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged();
        }
    }

    private void scrollToSelectedPage() {
        // -1 means no page holds a selected type, and the pager then stays on its current page.
        int selectedPageIndex = adapter.findPageWithSelection();
        if (selectedPageIndex != -1) {
            viewPager.setCurrentItem(selectedPageIndex);
        }
    }

    private void highlightIndicator(int index) {
        if (indicatorViews == null) {
            return;
        }
        for (int i = 0; i < indicatorViews.size(); i++) {
            ImageView view = indicatorViews.get(i);
            // Exactly one dot is drawn black; an index outside the list leaves every dot white.
            view.setImageResource(i == index ? R.drawable.indicator_black : R.drawable.indicator_white);
        }
    }

    public List<String> getSelectedTypes() {
        return adapter.getSelectedTypes();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run after the child layout was inflated in the constructor, since it looks up the
        // pager and the indicator container among those children.
        ButterKnife.bind(this);
        // 30 is above the eight pages the adapter builds, so every page is created and kept alive
        // rather than destroyed and rebuilt while swiping.
        viewPager.setOffscreenPageLimit(30);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                highlightIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after setAdapter, so adapter.getCount() already reflects the full page list.
        setupIndicators();
    }

    public void setExcludedType(String excludedType) {
        adapter.setExcludedType(excludedType);
    }

    public void setMultiSelectionMode(boolean multiSelectionMode) {
        adapter.setMultiSelectionMode(multiSelectionMode);
    }

    public void setOnTypeSelectedListener(SelectionChangeListener listener) {
        this.selectionListener = listener;
    }

    public void setSelectedType(String type) {
        // Toggles rather than sets: passing a type that is already selected clears it, and the
        // selection listener fires either way.
        adapter.toggleType(type);
        scrollToSelectedPage();
    }

    public void setSelectedTypes(List<String> selection) {
        // Merges into the current selection without firing the selection listener, then moves to
        // the first page that holds any selected type.
        adapter.addSelectedTypes(selection);
        scrollToSelectedPage();
    }
}
