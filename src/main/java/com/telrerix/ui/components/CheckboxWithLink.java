/*
 * A checkbox whose label holds one underlined clickable phrase. Tapping that phrase runs a
 * separate link listener, skips the box's own click listener and undoes the check toggle.
 * setTextWithLink installs a LinkSpan, a link movement method and a checked-change listener.
 * onTouchEvent hands each event to the movement method first and only then to the checkbox, with
 * touching raised. A span click arriving outside that window sets suppressNextClick and
 * revertPending, which onClick and the checked-change listener each consume once.
 */
package com.telrerix.ui.components;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

public class CheckboxWithLink extends AppCompatCheckBox implements View.OnClickListener {

    /**
     * The caller's listener: setOnClickListener stores it here and registers this view as the real
     * listener, so onClick can filter clicks.
     */
    private View.OnClickListener clickListener;
    /**
     * Run by LinkSpan after it has set the one-shot flags; may be null.
     */
    private View.OnClickListener linkClickListener;

    /**
     * True only while super.onTouchEvent runs inside onTouchEvent.
     */
    private boolean touching;
    /**
     * One-shot flag set by a link tap; the next onClick clears it and skips clickListener.
     */
    private boolean suppressNextClick;
    /**
     * One-shot flag; the checked-change listener from setTextWithLink undoes the next change and
     * clears it.
     */
    private boolean revertPending;


    public CheckboxWithLink(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public boolean isTouching() {  return touching;  }


    /**
     * Has no effect until setTextWithLink has installed the checked-change listener that reads the
     * flag.
     */
    public void requestRevert() {
        revertPending = true;
    }


    @Override
    public void onClick(View view) {
        if (suppressNextClick) {
            suppressNextClick = false;
            return;
        }

        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }


    public void suppressClick() {  suppressNextClick = true;  }


    /**
     * Calls the linkClickListener of the checkbox given at construction; the flags are set only
     * when the clicked view is itself a CheckboxWithLink.
     */
    static public class LinkSpan extends ClickableSpan {

        protected CheckboxWithLink checkbox;


        public LinkSpan(CheckboxWithLink checkbox) {
            this.checkbox = checkbox;
        }


        @Override
        public void onClick(@NonNull View view) {
            if (view instanceof CheckboxWithLink) {
                CheckboxWithLink checkboxWithLink = (CheckboxWithLink) view;

                // Ignore link selection while touching
                if (checkboxWithLink.isTouching()) return;

                // Both flags are set before super.onTouchEvent performs the click, so the toggle
                // that click causes is reverted and clickListener is skipped.
                checkboxWithLink.suppressClick();
                checkboxWithLink.requestRevert();
            }

            if (checkbox.linkClickListener != null) {
                checkbox.linkClickListener.onClick(view);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);

            // The link keeps the checkbox's current text color instead of the default link color,
            // marked only by the underline.
            ds.setColor(this.checkbox.getCurrentTextColor());
            ds.setUnderlineText(true);
        }
    }


    /**
     * Only the first occurrence of linkSpan gets the span, and it must occur in text: "Accept
     * terms" with "terms" spans indexes 7 to 12.
     */
    public void setTextWithLink(String text, String linkSpan) {
        SpannableString spannableString = new SpannableString(text);

        LinkSpan clickableSpan = new LinkSpan(this);
        int spanStart = text.indexOf(linkSpan);
        int spanEnd = spanStart + linkSpan.length();
        spannableString.setSpan(clickableSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        setText(spannableString);

        // Lets the span receive touches; onTouchEvent also relies on this and on the text being
        // Spannable.
        this.setMovementMethod(LinkMovementMethod.getInstance());

        // A checkbox keeps one checked-change listener, so a later setOnCheckedChangeListener call
        // replaces this one and removes the revert.
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (revertPending) {
                    setChecked(!isChecked);
                    revertPending = false;
                }
            }
        });

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The movement method sees the event first, so a link tap reaches LinkSpan.onClick while
        // touching is still false.
        if (this.getMovementMethod() != null) {
            this.getMovementMethod().onTouchEvent(this, (Spannable) this.getText(), event);
        }

        // Any span click arriving during super.onTouchEvent is ignored by LinkSpan because
        // touching is true here.
        touching = true;
        boolean pass = super.onTouchEvent(event);
        touching = false;

        return pass;
    }


    public void setLinkClickListener(View.OnClickListener listener)  {
        this.linkClickListener = listener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener)  {
        this.clickListener = listener;
        super.setOnClickListener(this);
    }

}
