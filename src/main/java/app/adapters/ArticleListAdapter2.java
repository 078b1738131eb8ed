/*
 * Shows a scrolling list of articles that mixes two row kinds: a featured row holding an image
 * pager, and plain article rows with a title and a bookmark icon. The displayed list, articles, is
 * swapped by the filter, which searches a snapshot (allArticles) taken when the adapter is built.
 * Tapping an article row opens ArticleContainerNew. Tapping the bookmark icon sends a REST
 * request; on a successful reply, the handler flips the article's bookmark flag and recolours the
 * icon, with one loading dialog shared across rows. The featured row copies titles, ids and image
 * URLs from featuredArticles into parallel lists, hands them to FeaturedImagePagerAdapter, and
 * redraws its title and dot indicators whenever the page changes.
 */
package app.adapters;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.ArticleContainerNew;
import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.models.Article;
import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;
import app.ui.LoadingDialog;

public class ArticleListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * The list currently on screen. Every position the adapter and its click listeners use indexes
     * into this list. The filter replaces it with its results.
     */
    ArrayList<Article> articles = null;
    Context context;
    /**
     * Source for the featured pager row. It is read again each time that row is bound.
     */
    ArrayList<Article> featuredArticles = null;
    /**
     * Stays null when no context is passed in.
     */
    LayoutInflater inflater = null;
    /**
     * A separate list holding the same Article objects as the constructor's list. Filtering always
     * starts from this snapshot, so later additions to the passed list are not searched.
     */
    ArrayList<Article> allArticles = new ArrayList<>();
    /**
     * Created lazily when the first bookmark request starts, then reused by every row.
     */
    LoadingDialog progressDialog = null;
    /**
     * Set to true when a bookmark click sends its request, and reported by isBookmarking.
     */
    boolean bookmarkInProgress = false;

    public ArticleListAdapter2(ArrayList<Article> articles, ArrayList<Article> featuredArticles, Context context) {
        this.context = context;

        this.articles = articles;
        this.featuredArticles = featuredArticles;

        if ( null != this.context ) {
            inflater = LayoutInflater.from(this.context);
        }
        allArticles.addAll(this.articles);
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // row type 1 is a plain article row, 2 is the featured pager row
        switch (articles.get(position).rowType) {
            case Article.ROW_TYPE_ARTICLE:
                return Article.ROW_TYPE_ARTICLE;
            case Article.ROW_TYPE_VIEW_PAGER:
                return Article.ROW_TYPE_VIEW_PAGER;
        }
        // Any rowType other than the two known ones falls through to -1.
        return -1;
    }

    public boolean isBookmarking()
    {
        return bookmarkInProgress;
    }

    @Override
    public Filter getFilter() {
        // Android runs performFiltering on a worker thread and publishResults on the UI thread.
        // The match is a case-insensitive substring test on title or category. For example, the
        // search "health" keeps an article titled "Mental Health Tips" and also one whose category
        // is "HEALTH". An article with a null title or a null category is dropped, even if its
        // other field matches. An empty search returns the allArticles instance itself, so
        // articles then refers to the snapshot list.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                ArrayList<Article> filteredArticles = new ArrayList<>();
                String searchText = constraint.toString();
                if (searchText.isEmpty()) {
                    filteredArticles = allArticles;
                } else {
                    for (Article article : allArticles) {
                        if(( null != article.getArticleTitle() && null != article.getArticleCategory() )
                                && (   article.getArticleTitle().toLowerCase().contains(searchText.toLowerCase()) ||
                                article.getArticleCategory().toLowerCase().contains(searchText.toLowerCase()) ) ) {
                            filteredArticles.add(article);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredArticles;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the filtered list and rebinds every row, so click listeners capture
                // positions in the new list.
                articles = (ArrayList<Article>)results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Article article = articles.get(position);

        // A null entry is skipped, so the recycled holder keeps whatever it showed before.
        if (null != article) {
            // The casts hold because onCreateViewHolder built the holder from the same rowType,
            // via getItemViewType.
            switch (article.rowType) {
                case Article.ROW_TYPE_VIEW_PAGER:
                    (((FeaturedPagerViewHolder) holder)).showFeatured();
                    break;
                case Article.ROW_TYPE_ARTICLE:
                    ((ArticleViewHolder) holder).bind(article, position);
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        switch (viewType) {
            case Article.ROW_TYPE_VIEW_PAGER:
                view = inflater.inflate(R.layout.home_view_pager_item, parent, false);
                // Fonts are applied once, when the view is inflated, not on every bind.
                CustomApplication.fontManager.applyFonts((ViewGroup) view);
                viewHolder = new FeaturedPagerViewHolder(view);
                break;
            case Article.ROW_TYPE_ARTICLE:
                view = inflater.inflate(R.layout.article_recycler_item2, parent, false);
                CustomApplication.fontManager.applyFonts((ViewGroup) view);
                viewHolder = new ArticleViewHolder(view);
                break;
        }
        return viewHolder;
    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ConstraintLayout itemLayout;
        ImageView bookmarkImage;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) this.itemView.findViewById(R.id.article_title_recycler_item);
            ImageView articleImage = (ImageView) this.itemView.findViewById(R.id.article_recycler_image);
            bookmarkImage = (ImageView) this.itemView.findViewById(R.id.recyclerview_bookmark_image);
            itemLayout = (ConstraintLayout)this.itemView.findViewById(R.id.article_item_recycler_layout);
        }

        /**
         * The title is parsed as HTML, using FROM_HTML_MODE_LEGACY on API 24 and later and the
         * older one-argument form below that. The bookmark icon is tinted with SRC_IN:
         * intro_font_color when bookmarked, light_gray otherwise.
         */
        public void bind(Article article, final int position) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                titleView.setText(Html.fromHtml(article.getArticleTitle(),Html.FROM_HTML_MODE_LEGACY));
            } else {
                titleView.setText(Html.fromHtml(article.getArticleTitle()));
            }

            if( article.isArticleBookmarked()) {
                bookmarkImage.setColorFilter(ContextCompat.getColor(context, R.color.intro_font_color), PorterDuff.Mode.SRC_IN);
            } else {
                bookmarkImage.setColorFilter(ContextCompat.getColor(context, R.color.light_gray), PorterDuff.Mode.SRC_IN);
            }

            // Each bind installs a new listener that captures this row's position, replacing the
            // one from the row's previous item.
            bookmarkImage.setOnClickListener(new BookmarkClickListener(position));

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id and bookmark state are read from articles when the row is tapped, not
                    // when it was bound, so a bookmark toggled in the meantime is passed on.
                    Intent intent = new Intent(context, ArticleContainerNew.class);
                    intent.putExtra("selectedArticleId", articles.get(position).getId());
                    intent.putExtra("isFeaturedArticle", false);
                    intent.putExtra("isArticleBookmarked", articles.get(position).isArticleBookmarked());
                    context.startActivity(intent);
                }
            });
        }

        /**
         * Holds the adapter position of the row it was attached to and resolves the article from
         * articles only when clicked.
         */
        class BookmarkClickListener implements View.OnClickListener {
            final int position;
            BookmarkClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                bookmarkInProgress = true;
                // The same body-less POST is sent whether the article is currently bookmarked or
                // not. The response handler decides the new local state.
                RestClient.postWithoutBody(context, ServiceUrl.bookmarkArticleUrl(Integer.toString(articles.get(position).getId())), new BookmarkResponseHandler());
            }

            @Instrumented
            class BookmarkResponseHandler extends JsonHttpResponseHandler {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    RestClient.handleErrorResponse(context,statusCode,"Article book mark failed",errorResponse,throwable);
                    progressDialog.dismissLoading();
                }

                @Override
                public void onFinish() {
                    progressDialog.dismissLoading();
                }

                @Override
                public void onStart() {
                    // The dialog is shared across all rows and requests. Making it non-cancelable
                    // keeps the user from closing it while a request runs.
                    if( progressDialog == null ) {
                        progressDialog = new LoadingDialog(context);
                    }
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if( RestClient.loggingEnabled ) {
                        Log.v("MY_APP", response instanceof JSONObject ? JSONObjectInstrumentation.toString(response) : response.toString() );
                    }
                    try {
                        // The local flag flips only when the reply has "Successful" set to true.
                        // For example, an article that is bookmarked and gets a successful reply
                        // becomes unbookmarked, and its icon turns light_gray. A reply without
                        // that key throws JSONException, which is only printed, so the state stays
                        // as it was.
                        if( response.getBoolean("Successful")) {
                            if( articles.get(position).isArticleBookmarked()) {
                                articles.get(position).setArticleBookmarked(false);
                                bookmarkImage.setColorFilter(ContextCompat.getColor(context, R.color.light_gray), PorterDuff.Mode.SRC_IN);
                            } else {
                                articles.get(position).setArticleBookmarked(true);
                                bookmarkImage.setColorFilter(ContextCompat.getColor(context, R.color.intro_font_color), PorterDuff.Mode.SRC_IN);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The two labels get their text from app preferences once, when the holder is created. The
     * pager and dots are filled on each bind through showFeatured.
     */
    public class FeaturedPagerViewHolder extends RecyclerView.ViewHolder {
        TextView typeLabel;
        TextView latestNewsLabel;
        TextView featuredTitleView;

        ViewPager viewPager;
        LinearLayout dotsLayout;
        FeaturedImagePagerAdapter pagerAdapter;
        ImageView[] dots;
        /**
         * titles, articleIds and imageUrls are parallel: index i in each describes the same
         * featured article.
         */
        ArrayList<String> imageUrls = null;
        ArrayList<String> titles = null;
        ArrayList<Integer> articleIds = null;

        public FeaturedPagerViewHolder(View itemView) {
            super(itemView);

            typeLabel = (TextView) this.itemView.findViewById(R.id.home_article_type_txt);
            typeLabel.setText(((CustomApplication) context.getApplicationContext()).getPref("FeaturedArticle"));

            latestNewsLabel = (TextView) this.itemView.findViewById(R.id.latest_news_txt);
            latestNewsLabel.setText(((CustomApplication) context.getApplicationContext()).getPref("LatestNews"));

            dotsLayout = (LinearLayout) this.itemView.findViewById(R.id.home_viewpager_dots_layout);
            viewPager = (ViewPager) itemView.findViewById(R.id.home_view_pager);
            featuredTitleView = (TextView) this.itemView.findViewById(R.id.home_article_title_txt);
        }

        /**
         * selectedPageIndex must be a valid index into titles. The dot row is cleared and rebuilt
         * with one dot per image, and only the selected dot uses active_dot. For example, three
         * images with index 1 give inactive, active, inactive. The 4-unit side margins are raw
         * pixels, because setMargins takes pixels.
         */
        private void showPage(int selectedPageIndex) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                featuredTitleView.setText(Html.fromHtml(titles.get(selectedPageIndex), Html.FROM_HTML_MODE_LEGACY));
            } else {
                featuredTitleView.setText(Html.fromHtml(titles.get(selectedPageIndex)));
            }

            if (null != dotsLayout ) {

                dotsLayout.removeAllViews();
                dots = new ImageView[imageUrls.size()];

                for (int indexer = 0; indexer < imageUrls.size(); indexer++) {
                    dots[indexer] = new ImageView(context);
                    if (selectedPageIndex == indexer) {
                        dots[indexer].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.active_dot));
                    } else {
                        dots[indexer].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.inactive_dot));
                    }

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    params.setMargins(4, 0, 4, 0);

                    dotsLayout.addView(dots[indexer], params);
                }
            }
        }

        /**
         * Builds fresh lists on every call, so each bind reflects featuredArticles as they are at
         * that moment.
         */
        private void fillFeaturedData() {
            articleIds = new ArrayList<>();
            imageUrls = new ArrayList<>();
            titles = new ArrayList<>();

            for(int indexer = 0; indexer < featuredArticles.size(); indexer++) {
                titles.add(featuredArticles.get(indexer).getArticleTitle());
                articleIds.add(featuredArticles.get(indexer).getId());
                imageUrls.add(featuredArticles.get(indexer).getArticleImage());
            }
        }

        /**
         * A new pager adapter is created on every bind. showPage(0) draws the first page's title
         * and dots before any page-change event arrives.
         */
        public void showFeatured() {
            fillFeaturedData();
            pagerAdapter = new FeaturedImagePagerAdapter(context, imageUrls, articleIds);

            viewPager.setAdapter(pagerAdapter);
            showPage(0);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageSelected(int position) {
                    showPage(position);
                }
            });

            viewPager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
