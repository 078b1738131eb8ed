/*
 * Shows one full-size image page per featured article, loading each image with Picasso. Tapping a
 * page opens ArticleContainerNew with that article's id, a featured flag set to true, and the
 * page's image URL. imageUrls and articleIds are parallel by position.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.ArticleContainerNew;

public class FeaturedImagePagerAdapter extends PagerAdapter {

    Context context;
    /**
     * The page count comes from imageUrls, so articleIds must be at least as long.
     */
    ArrayList<String> imageUrls;
    ArrayList<Integer> articleIds;

    public FeaturedImagePagerAdapter(Context context, ArrayList<String> imageUrls, ArrayList<Integer> articleIds) {
        this.articleIds = articleIds;
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The ImageView is built in code and fills the pager page. With fit(), Picasso waits until
        // the view has a size, then scales and center-crops the image into it. The placeholder
        // shows while the image loads.
        ImageView imgv = new ImageView(context);
        imgv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        ));
        imgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.get()
                .load(imageUrls.get(position))
                .placeholder(R.drawable.progress_animation)
                .fit()
                .centerCrop()
                .into(imgv);

        imgv.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ArticleContainerNew.class);
                // position is captured when the page is created, so the tap opens the article at
                // that same index.
                intent.putExtra("selectedArticleId", articleIds.get(position));
                intent.putExtra("isFeaturedArticle", true);
                intent.putExtra("articleImageURL", imageUrls.get(position));
                context.startActivity(intent);
            }
        });
        // The page must be added to the container before it is returned as its key.
        container.addView(imgv);
        return imgv;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
