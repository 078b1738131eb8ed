/*
 * Serves ArticleFragment pages for a view pager from two parallel lists of article ids and titles.
 * Each page gets its id, its title and the catalog flag in the fragment's argument bundle. Only
 * the current page is moved to the resumed state.
 */
package app.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import ui.ArticleFragment;

public class ArticlePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> articleIds;
    private ArrayList<String> articleTitles;
    private boolean isGlobalCatalog;

    public ArticlePagerAdapter(FragmentManager fm, ArrayList<String> articleIds, ArrayList<String> articleTitles, boolean isGlobalCatalog) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.articleIds = articleIds;
        this.articleTitles = articleTitles;
        this.isGlobalCatalog = isGlobalCatalog;
    }

    /**
     * The page count is the size of the id list. The title list must be at least as long, because
     * getItem reads both lists at the same index.
     */
    @Override
    public int getCount() {
        return articleIds.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page has an empty title.
        return "";
    }

    @Override
    public Fragment getItem(int index) {
        Fragment contentFragment = new ArticleFragment();
        // Positions are shifted by one and wrap around at both ends
        index = index - 1;
        Bundle args = new Bundle();
        if (index == -1) {
            args.putString("articleId", articleIds.get(getCount() - 1));
            args.putString("articleTitle", articleTitles.get(getCount() - 1));
        } else if (index == getCount()) {
            args.putString("articleId", articleIds.get(0));
            args.putString("articleTitle", articleTitles.get(0));
        } else {
            args.putString("articleId", articleIds.get(index));
            args.putString("articleTitle", articleTitles.get(index));
        }
        args.putBoolean("isOfTypeGlobalTrainingCatalog", isGlobalCatalog);
        contentFragment.setArguments(args);
        return contentFragment;
    }
}
