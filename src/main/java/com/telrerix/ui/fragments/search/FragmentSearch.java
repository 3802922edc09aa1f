/*
 * Drives a search screen. Typing is debounced by 200 ms on the main thread, then queries of two or
 * more characters load a SearchResultAdapter mixing waypoints and check-ins. After each load,
 * updatePanels picks which of the empty-result and message panels show, and adjustPanelMargins
 * lays them out. A clicked result hides the keyboard, navigates back, then shows the waypoint or
 * opens the check-in user's profile. The navigation drawer is off while the screen is visible and
 * back on when its view is destroyed.
 */
package com.telrerix.ui.fragments.search;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.RouteHolder;
import com.telrerix.waypoints.WaypointDescription;
import com.telrerix.ui.base.BaseMainFragment;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.ui.fragments.social.SocialPresenter;
import com.telrerix.ui.fragments.social.checkins.CheckinItem;
import com.telrerix.util.DeviceUtils;
import com.telrerix.util.DimensionUtils;

public class FragmentSearch extends BaseMainFragment {

  @BindView(R.id.backButton)
  protected ImageButton backButton;
  @BindView(R.id.resetButton)
  protected ImageButton resetButton;
  @BindView(R.id.searchBox)
  protected EditText searchBar;
  @BindView(R.id.resultList)
  protected RecyclerView searchResultList;
  @BindView(R.id.toolbarContainer)
  protected ViewGroup toolbarContainer;
  @BindView(R.id.resultContainer)
  protected ViewGroup resultContainer;
  @BindView(R.id.emptyResPanel)
  protected ViewGroup emptyResPanel;
  @BindView(R.id.messagePanel)
  protected ViewGroup messagePanel;

  private RecyclerView.LayoutManager layoutManager;
  /**
   * Bound to the main looper, so runPendingAction reads the EditText and touches views on the UI
   * thread.
   */
  private Handler debounceHandler = new Handler(Looper.getMainLooper());
  /**
   * A single shared instance, so removeCallbacks cancels exactly the search posted by the previous
   * keystroke.
   */
  private Runnable searchRunnable = this::runPendingAction;
  private SearchResultAdapter adapter;
  private SocialPresenter socialPresenter;

  public FragmentSearch() {
    setLayoutResId(R.layout.fragment_search);
  }

  /**
   * Runs 200 ms after the last edit. For example, "a" clears the adapter and hides both panels via
   * updatePanels(true), while "ab" runs the search.
   */
  private void runPendingAction() {
    String searchText = searchBar.getText().toString();
    if (searchText.length() >= 2) {
      runSearch(searchText);
    } else {
      adapter.loadResults(null);
      updatePanels(true);
    }
  }

  private void hideMessagePanel() {
    messagePanel.setVisibility(View.GONE);
    // This is the same 50 dp margin adjustPanelMargins gives the empty panel when it is shown
    // alone, since the message panel is now gone.
    if (emptyResPanel.getVisibility() == View.VISIBLE) {
      LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)emptyResPanel.getLayoutParams();
      p.bottomMargin = DimensionUtils.dpToPx(getContext(), 50.0f);
    }
  }

  private void setupSearchList() {
    searchBar.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No-op
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Cancelling and then reposting means a burst of keystrokes yields one search, 200 ms
        // after the last of them.
        debounceHandler.removeCallbacks(searchRunnable);
        debounceHandler.postDelayed(searchRunnable, 200);

        if (s.length() > 0) {
          resetButton.setVisibility(View.VISIBLE);
          showResults();
        } else {
          resetButton.setVisibility(View.GONE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        // No-op
      }
    });

    this.layoutManager = new LinearLayoutManager(getContext());

    searchResultList.setHasFixedSize(true);
    searchResultList.setLayoutManager(layoutManager);

    adapter = new SearchResultAdapter();
    // The social controller must be set before setAdapter, because CheckinViewHolder reads it in
    // its constructor when rows are first created.
    socialPresenter = new SocialPresenter(this);
    adapter.setSocialController(socialPresenter);
    // The adapter passes items already wrapped as WaypointDescription or CheckinItem, which
    // onResultClicked's instanceof checks rely on.
    adapter.setListener(item ->
        onResultClicked(item));
    searchResultList.setAdapter(adapter);
  }

  private void onResultClicked(Object item) {
    // Skipped while detached, since hideKeyboard needs a Context. Navigating back happens before
    // the waypoint is shown or the profile is opened.
    if (getContext() != null) {
      DeviceUtils.hideKeyboard(getContext(), searchBar.getWindowToken());
      getNavigator().goBack();
      if (item instanceof WaypointDescription) {
        WaypointDescription w = (WaypointDescription)item;
        mainScreen.showItemAndRestore(w.getWaypoint());
      } else if (item instanceof CheckinItem) {
        CheckinItem checkin = (CheckinItem)item;
        socialPresenter.openProfile(checkin.getUser());
      }
    }
  }

  /**
   * Callback of the confirm dialog. A "no" answer (false) leaves the hidden waypoint types as they
   * are.
   */
  private void onFilterConfirmed(boolean confirmed) {
    if (confirmed) {
      applyFilterReset();
    }
  }

  @Override
  protected void initViews(ViewGroup view) {
    backButton.setOnClickListener(this::onBackClicked);
    resetButton.setOnClickListener(this::onResetClicked);
    searchBar.requestFocus();

    setupSearchList();
  }

  @Override
  protected void onFragmentVisible() {
    getDrawerHelper().setDrawerEnabled(false);
  }

  @Override
  public void onDestroyView() {
    getDrawerHelper().setDrawerEnabled(true);
    super.onDestroyView();
  }

  /**
   * Attached to turnOffFilterButton by FragmentSearch_ViewBinding, and the dialog's answer goes to
   * onFilterConfirmed.
   */
  @OnClick
  protected void onTurnOffFilterClick() {
    Context c = getContext();
    DialogUtils.showConfirmDialog(c, null, c.getString(R.string.turn_off_filters_confirmation),
        c.getString(R.string.yes),
        c.getString(R.string.no),
        this::onFilterConfirmed);
  }

  private void onBackClicked(View view) {
    DeviceUtils.hideKeyboard(getContext(), searchBar.getWindowToken());
    getNavigator().goBack();
  }

  private void onResetClicked(View view) {
    // Setting null text fires onTextChanged with empty text, which hides the reset button and
    // schedules a debounced clear of the results.
    searchBar.setText(null);
  }

  private void runSearch(String text) {
    adapter.loadResults(text);
    updatePanels(false);
  }

  private void showResults() {
    resultContainer.setVisibility(View.VISIBLE);
    toolbarContainer.setBackgroundResource(R.color.commonBackground);
  }

  /**
   * Clears hidden waypoint types in preferences and posts a RouteHolder on the event bus. It then
   * reruns the stored query, so matches of the formerly hidden types appear.
   */
  private void applyFilterReset() {
    AppComponentHolder.getComponent().getPreferences().clearHiddenWaypointTypes();
    AppComponentHolder.getComponent().getEventBus().post(new RouteHolder());
    adapter.refresh();
    hideMessagePanel();
  }

  private void updatePanels(boolean isEmpty) {
    // isEmpty means no query is active, so both panels hide whatever the adapter holds. Otherwise
    // the empty panel shows only for zero results.
    if ((adapter.getItemCount() == 0) && !isEmpty) {
      emptyResPanel.setVisibility(View.VISIBLE);
    } else {
      emptyResPanel.setVisibility(View.GONE);
    }

    // The message panel follows hasMessage, which is true when hidden-type filtering removed some
    // waypoint matches.
    if (adapter.hasMessage() && !isEmpty) {
      messagePanel.setVisibility(View.VISIBLE);
    } else {
      messagePanel.setVisibility(View.GONE);
    }
    adjustPanelMargins();
  }

  private void adjustPanelMargins() {
    // dpToPx needs a Context, so the margins are left alone while the fragment is detached.
    if (getContext() == null) {
      return;
    }

    LinearLayout.LayoutParams emptyParams = (LinearLayout.LayoutParams)emptyResPanel.getLayoutParams();
    LinearLayout.LayoutParams messageParams = (LinearLayout.LayoutParams)messagePanel.getLayoutParams();

    boolean anyVisible = false;
    if (messagePanel.getVisibility() == View.VISIBLE) {
      anyVisible = true;
    }

    // There are three cases. When both panels are visible, the message panel wraps its content
    // with 50 dp below it and the empty panel gets no bottom margin. With only the empty panel, it
    // gets 50 dp. With only the message panel, it takes the remaining height (height 0, weight 1)
    // with 150 dp below. With neither visible, the params stay as they were.
    if (emptyResPanel.getVisibility() == View.VISIBLE) {
      if (anyVisible) {
        emptyParams.bottomMargin = 0;
        messageParams.bottomMargin = DimensionUtils.dpToPx(getContext(), 50.0f);

        messageParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        messageParams.weight = 0;

      } else {
        emptyParams.bottomMargin = DimensionUtils.dpToPx(getContext(), 50.0f);
      }
    } else {
      if (anyVisible) {
        messageParams.bottomMargin = DimensionUtils.dpToPx(getContext(), 150.0f);

        messageParams.height = 0;
        messageParams.weight = 1;
      }
    }
  }
}
