// Stand-in for BadgeView 1.1.3 q.rorbin.badgeview.Badge (not served): the chainable badge interface.
package q.rorbin.badgeview;

import android.view.View;

/**
 * Declares fewer methods than BadgeView's Badge.
 */
public interface Badge {
    Badge bindTarget(View view);

    Badge setBadgeText(String text);

    Badge setBadgeGravity(int gravity);

    Badge setBadgeTextSize(float size, boolean isDpValue);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setShowShadow(boolean showShadow);
}
