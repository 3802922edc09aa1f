/*
 * Starts the system content picker for any image type on first creation. The picker's answer comes
 * back through onActivityResult, which passes the uri, or null, to deliverResult. deliverResult
 * calls the listener at once and then posts a goBack to the main looper, so the empty screen
 * leaves the navigator. If the picker can't be started, the same path runs with null.
 */
package com.telrerix.ui.fragments.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.telrerix.logging.Log2;
import com.telrerix.ui.base.BaseFragment;

/**
 * Lets the user pick one image from the device's images through the system picker. The result
 * listener gets the image's content uri, or null when nothing was picked; then the screen closes.
 */
public class FragmentImagePicker extends BaseFragment {
    /**
     * Request code matched in onActivityResult; results with any other code are ignored.
     */
    private static final int REQUEST_PICK_IMAGE = 120;

    private ResultListener resultListener;

    public interface ResultListener {
        void onImagePicked(Uri uri);
    }

    public static FragmentImagePicker newInstance(ImagePickerBuilder builder) {
        FragmentImagePicker fragment = new FragmentImagePicker();
        fragment.setArguments(builder.toBundle());
        return fragment;
    }

    /**
     * The listener is not kept across recreation; a picker recreated without one closes with no
     * callback.
     */
    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The system picker is started once; after recreation its result still arrives here.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Any failure to start, such as no app handling the intent, is logged and reported as
            // no image, so the screen still closes.
            try {
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            } catch (Exception e) {
                Log2.error(e);
                deliverResult(null);
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The screen has no content of its own while the system picker is on top.
        return view != null ? view : new FrameLayout(inflater.getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        // A cancelled picker and an OK with no intent both give null, and getData() itself may
        // return null.
        Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
        deliverResult(uri);
    }

    private void deliverResult(Uri uri) {
        if (resultListener != null) {
            resultListener.onImagePicked(uri);
        }
        // The result arrives before the activity resumes, while the navigator ignores goBack, so
        // the screen closes on the next loop pass.
        new Handler(Looper.getMainLooper()).post(() -> {
            // getNavigator() is checked when the posted task runs, not when it is queued, so a
            // screen already gone by then skips goBack.
            if (getNavigator() != null) {
                getNavigator().goBack();
            }
        });
    }
}
