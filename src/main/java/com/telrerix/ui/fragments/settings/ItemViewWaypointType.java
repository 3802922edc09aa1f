package com.telrerix.ui.fragments.settings;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;
import com.telrerix.ui.helpers.MapUtils;

/**
 * A view that displays a single waypoint type with a checkbox.
 */

public class ItemViewWaypointType extends LinearLayout {
    @BindView(R.id.iconImageView)
    ImageView iconImageView;
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.checkbox)
    CompoundButton checkbox;

    /**
     * True only inside bind, so setting a recycled row's state does not report a user change.
     */
    private boolean suppressListener;

    interface TypeCheckListener {
        void onWaypointTypeChecked(String code, boolean checked);
    }

    private TypeCheckListener listener;

    public ItemViewWaypointType(Context context) {
        super(context);
        // The LayoutParams are set in code so the view can be used directly in a RecyclerView.
        init();
    }

    private void init() {
        // Inflating before ButterKnife.bind is required, because the bound ids come from this
        // layout.
        inflate(getContext(), R.layout.settings_item_view_waypoint_type, this);

        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        ButterKnife.bind(this);

        // A tap on the row flips the checkbox, and that in turn fires onCheckedChanged with the
        // new state.
        setOnClickListener(v -> toggleCheckbox(v));
        checkbox.setOnCheckedChangeListener((cb, checked) -> onCheckedChanged(cb, checked));
    }

    // Связать этот объект вью с данными.
    public void bind(String typeCode, boolean checked) {
        // Предотвратить вызов слушателя при изменении
        // выбора, пока будем устанавливать данные в представлении. Нам нужно предотвратить изменения при связывании.
        suppressListener = true;

        iconImageView.setImageDrawable(MapUtils.getMarkerDrawable(getContext(), typeCode));
        titleTextView.setText(MapUtils.getLocalizedTitle(getContext(), typeCode));
        checkbox.setChecked(checked);
        // The tag must hold the type code, because the listener reads it back as a String.
        setTag(typeCode);

        suppressListener = false;
    }

    // Событие клика по всему этому вью переключает флажок.
    private void toggleCheckbox(View v) {
        checkbox.setChecked(!checkbox.isChecked());
    }

    /**
     * Сообщить слушателю об этом изменении.
     *
     * @param cb не используется, но передается OnCheckedChangeListener.
     * @param checked состояние флажка для данного типа метки.
     */
    private void onCheckedChanged(CompoundButton cb, boolean checked) {
        // Сообщать только тогда, когда не подавляет событие.
        if (!suppressListener) {
            // setListener must have been called first, since there is no null check here.
            listener.onWaypointTypeChecked((String) getTag(), checked);
        }
    }

    public void setListener(TypeCheckListener listener) {
        this.listener = listener;
    }
}
