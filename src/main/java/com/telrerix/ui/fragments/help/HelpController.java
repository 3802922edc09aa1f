/*
 * Loads help text from app resources by building resource names out of category and title indices,
 * and drives navigation by calling FragmentHelpRoot. Opening a category stores its index and shows
 * the title list. getTitles and openArticle then read that stored index, so a category must be
 * opened before its titles or articles are requested.
 */
package com.telrerix.ui.fragments.help;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HelpController {
    /**
     * Set by openTitleList and read by getTitles and openArticle; it starts at 0.
     */
    private int categoryIndex;
    private int titleIndex;

    private ArrayList<String> categories;
    private FragmentHelpRoot root;
    private Context context;
    private FragmentManager fragmentManager;

    HelpController(FragmentHelpRoot root, FragmentManager fragmentManager) {
        this.root = root;
        this.context = AppComponentHolder.getComponent().getContext();
        this.fragmentManager = fragmentManager;

        loadCategories();
    }

    private String getArticleText(int categoryIndex, int index) {
        // For category 1 and title 2 the name is help_1_2_article. getIdentifier returns 0 for a
        // name that does not exist, and getString then throws, so every index pair needs a
        // matching string.
        int id = getStringId("help_" + String.valueOf(categoryIndex) + "_" + String.valueOf(index) + "_article");
        String text = context.getString(id);
        return text;
    }

    private String getTitleText(int categoryIndex, int index) {
        int id = getStringId("help_" + String.valueOf(categoryIndex) + "_" + String.valueOf(index) + "_title");
        String text = context.getString(id);
        return text;
    }

    private int getArrayId(String arrayName) {
        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(arrayName, "array", packageName);
    }

    private int getStringId(String arrayName) {
        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(arrayName, "string", packageName);
    }

    private void loadCategories() {
        // The order of this array is what the category indices in every other resource name refer
        // to.
        categories = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.helpCategories)));
    }

    List<String> getTitles() {
        // For example, category 0 reads the array help_0_titles; its order must match the title
        // indices openArticle uses.
        int arrayId = getArrayId("help_" + String.valueOf(categoryIndex) + "_titles");

        String[] titleArr = context.getResources().getStringArray(arrayId);

        return new ArrayList<>(Arrays.asList(titleArr));
    }

    public ArrayList<String> getCategories() {
        return categories;
    }

    void openArticle(int titleIndex) {
        this.titleIndex = titleIndex;

        String title = getTitleText(categoryIndex, titleIndex);
        String body = getArticleText(categoryIndex, this.titleIndex);

        root.showArticle(title, body);
    }

    void openTitleList(int categoryIndex) {
        this.categoryIndex = categoryIndex;

        root.showTitleList(categories.get(categoryIndex));
    }
}
