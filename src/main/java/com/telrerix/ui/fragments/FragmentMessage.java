/*
 * Shows a message with optional Retry and Cancel buttons. Their visibility, the cancel text and
 * the message all come from the arguments Bundle built by newInstance. initViews reads those
 * arguments once view binding has filled the three view fields. Button taps go to whichever
 * listener was set, and do nothing when none was set.
 */
package com.telrerix.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.ui.base.BaseFragment;

public class FragmentMessage extends BaseFragment
{
    /**
     * The listeners are plain fields outside the arguments, so they are not restored when the
     * system recreates the fragment and must be set again.
     */
    private CancelListener cancelListener;
    private RetryListener retryListener;

    @BindView(R.id.message)
    TextView messageTextView;

    @BindView(R.id.retryButton)
    Button retryButton;

    @BindView(R.id.cancelButton)
    Button cancelButton;

    public FragmentMessage()
    {
        // The layout must contain views with the ids message, retryButton and cancelButton,
        // because binding requires all three.
        setLayoutResId(R.layout.fragment_message);
    }

    private void onRetryClicked(View view)
    {
        if(retryListener != null)
        {
            retryListener.onRetry();
        }
    }

    private void onCancelClicked(View view)
    {
        if(cancelListener != null)
        {
            cancelListener.onCancel();
        }
    }


    /**
     * All display options go into the arguments so they survive recreation. cancelTitle is a
     * string resource id stored under "cancel_title".
     */
    public static FragmentMessage newInstance(String messageText, boolean retry, boolean cancel, @StringRes int cancelTitle)
    {
        FragmentMessage frg = new FragmentMessage();
        Bundle args = new Bundle();
        args.putString("message", messageText);
        args.putBoolean("retry", retry);
        args.putBoolean("cancel", cancel);
        args.putInt("cancel_title", cancelTitle);
        frg.setArguments(args);
        return frg;
    }

    @Override
    protected void initViews(ViewGroup rootView)
    {
        // Relies on the fragment having been built with newInstance; otherwise getArguments has no
        // Bundle to read.
        messageTextView.setText(getArguments().getString("message"));

        if(getArguments().getBoolean("retry"))
        {
            retryButton.setVisibility(View.VISIBLE);
            // A click handler is attached only when the button is shown, so a hidden button never
            // has one.
            retryButton.setOnClickListener(this::onRetryClicked);
        }
        else
        {
            retryButton.setVisibility(View.GONE);
        }

        if(getArguments().getBoolean("cancel"))
        {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(this::onCancelClicked);
            // newInstance always stores this key, so whenever the cancel button is shown its text
            // comes from cancelTitle.
            if(getArguments().containsKey("cancel_title"))
                cancelButton.setText(getArguments().getInt("cancel_title"));
        }
        else
        {
            cancelButton.setVisibility(View.GONE);
        }

    }

    public void setCancelListener(CancelListener listener)
    {
        cancelListener = listener;
    }

    public void setRetryListener(RetryListener listener)
    {
        retryListener = listener;
    }

    /**
     * Called when the shown Cancel button is tapped.
     */
    public interface CancelListener
    {
        public void onCancel();
    }

    /**
     * Called when the shown Retry button is tapped.
     */
    public interface RetryListener
    {
        public void onRetry();
    }
}
