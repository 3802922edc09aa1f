/*
 * Lets the user write and send a checkin for the main screen's current session. newInstance
 * refuses to build the fragment when there is no session and shows a message instead. initViews
 * binds the preview to the session and mirrors typed text into it. The send menu item posts the
 * message and the preview's location message through SocialManager, and once the LiveData emits,
 * it closes the wait dialog and navigates back.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.lifecycle.LiveData;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.prefs.PreferenceStore;
import com.telrerix.social.SocialManager;
import com.telrerix.ui.base.BaseMainFragment;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.ui.fragments.MainFragmentController;

import java.util.ArrayList;

/**
 * Create a new checkin.
 */
public class FragmentNewCheckIn extends BaseMainFragment {
    private SocialManager checkinRepository;

    @BindView(R.id.checkinPreview)
    protected CheckinPreviewView checkinPreviewView;
    @BindView(R.id.checkinMessage)
    protected EditText checkinMessage;

    public FragmentNewCheckIn() {
        setLayoutResId(R.layout.fragment_new_checkin);

        checkinRepository = AppComponentHolder.getComponent().getSocialManager();
    }

    private void sendCheckin() {
        showWaitDialog();

        // The LiveData is observed with this fragment as the lifecycle owner. onCheckinSent
        // therefore runs only while the fragment is at least started, and the observer is removed
        // when the fragment is destroyed.
        LiveData<Boolean> checkinLiveData = checkinRepository.createCheckinLive(mainScreen.getCurrentSession(), getMessageText(), getLocationMessage());
        checkinLiveData.observe(this, res -> onCheckinSent(res));
    }

    private void onCheckinSent(Boolean res) {
        showFirstCheckinInfo();

        // dismissWait pairs with the showWaitDialog call in sendCheckin.
        dismissWait();
        checkinPreviewView.setMessage(null);
        getNavigator().goBack();
    }

    private void onLeaveConfirmed(boolean ok) {
        if (ok) {
            getNavigator().goBack();
        }
    }

    /**
     * Returns null after showing location_info_not_available when the controller has no current
     * session, so callers must check for null before navigating.
     */
    public static FragmentNewCheckIn newInstance(Context context, MainFragmentController viewController) {
        ArrayList checkins = AppComponentHolder.getComponent().getSocialManager().getCheckinsFor(AppComponentHolder.getComponent().getAccountManager().getProfile());
        if (checkins != null) {
            checkins.size();
        }

        String errorMsg = null;
        if (viewController.getCurrentSession() == null) {
            errorMsg = context.getString(R.string.location_info_not_available);
        }

        if (errorMsg != null) {
            DialogUtils.showMessageWithDismiss(context, null, errorMsg, null);
            return null;
        } else {
            return new FragmentNewCheckIn();
        }
    }

    private void showFirstCheckinInfo() {
        PreferenceStore prefs = AppComponentHolder.getComponent().getPreferences();
        // The first_checkin_shown flag makes this notice appear only once, and apply persists the
        // flag.
        if (!prefs.getBoolean("first_checkin_shown", false)) {
            DialogUtils.showMessage(getContext(), R.string.first_checkin_info);
            prefs.putBoolean("first_checkin_shown", true);
            prefs.apply();
        }
    }

    @Override
    protected void onFragmentVisible() {
        setToolbarTitle(R.string.new_checkin);

        getToolbarHelper().setToolbarVisible(true);
        getToolbarHelper().setNavigationMode(2, false, false);
    }

    @Override
    public boolean createOptionsMenu(Menu menu) {
        // Item id 1 is the send item matched in handleOptionsItem.
        menu.add(0, 1, 0, R.string.send).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean handleOptionsItem(MenuItem item) {
        int menuId = item.getItemId();
        if (menuId == 1) {
            sendCheckin();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Back is always consumed here, even when nothing was typed. Only a yes in the dialog
        // navigates back.
        DialogUtils.showConfirmDialog(getActivity(), null, getString(R.string.cancel_confirm), getString(R.string.yes), getString(R.string.no),
                ok -> onLeaveConfirmed(ok));
        return true;
    }

    @Override
    protected void initViews(ViewGroup v) {
        checkinMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onMessageChanged(checkinMessage.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // getLocationMessage later reads the location text from this bound preview.
        checkinPreviewView.bindCheckin(mainScreen.getCurrentSession());
    }

    @Override
    public void onDestroyView() {
        // Hides the toolbar made visible in onFragmentVisible.
        getToolbarHelper().setToolbarVisible(false);

        super.onDestroyView();
    }

    void onMessageChanged(String message) {
        checkinPreviewView.setMessage(message);
    }

    /**
     * Read when sending, so it returns the text as it is at the moment send is tapped.
     */
    String getMessageText() {
        return checkinMessage.getText().toString();
    }

    String getLocationMessage() {
        return checkinPreviewView.getLocationMessage();
    }

}
