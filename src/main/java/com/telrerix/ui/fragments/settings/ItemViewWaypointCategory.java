package com.telrerix.ui.fragments.settings;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;

/**
 * Вью для отображения категории меток в списке настроек.
 * <p></p>
 * В данном представлении будут отображены:
 * иконка категории, название категории и стрелка.
 */
public class ItemViewWaypointCategory extends CardView {
    @BindView(R.id.arrowImageView)
    ImageView arrowImageView;
    @BindView(R.id.iconImageView)
    ImageView iconImageView;
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    /**
     * Must be set before the first click, because onItemClicked calls it without a null check.
     */
    private CategorySelectionListener listener;

    public ItemViewWaypointCategory(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The layout must be inflated before ButterKnife.bind, or the required views are not
        // found.
        FrameLayout.inflate(getContext(), R.layout.settings_item_view_waypoint_cat, this);

        // RecyclerView params let the card be added straight to a RecyclerView with an equal
        // margin on all sides.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.listItemMargin);

        // Форматирование для Card View объекта.
        lp.setMargins(margin, margin, margin, margin);
        setLayoutParams(lp);
        setBackgroundResource(android.R.color.white);

        // Привязать вью к ButterKnife.
        ButterKnife.bind(this);
        setOnClickListener(v -> onItemClicked(v));
    }

    /**
     * Обработчик события клика по элементу списка.
     * <p></p>
     * Передаёт тег выбранной категории в {@link CategorySelectionListener}.
     *
     * @param v вью - ItemViewWaypointCategory.
     */
    private void onItemClicked(View v) {
        // Сообщить слушателю о выборе.
        listener.onCategorySelected((String) getTag());
    }

    /**
     * Связать данные с вью.
     * <p></p>
     *
     * @param title     отображаемое название категории меток
     * @param iconResID значок категории
     * @param tagName   идентификатор категории, сохраняемый как тег вью
     */
    void bind(String title, int iconResID, String tagName) {
        titleTextView.setText(title);
        // The icon must be a valid drawable resource id, or the lookup throws.
        iconImageView.setImageDrawable(getResources().getDrawable(iconResID));
        setTag(tagName);
    }

    /**
     * Задаёт слушателя нажатий по категории.
     * <p></p>
     *
     * @param listener объект, реализующий интерфейс {@link CategorySelectionListener},
     *                 для обработки выбора категории.
     */
    public void setListener(CategorySelectionListener listener) {
        this.listener = listener;
    }
}
