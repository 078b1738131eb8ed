/*
 * Wraps another PagerAdapter so a ViewPager can loop. It reports two extra pages, and for plain
 * adapters toRealPosition makes virtual page 0 show the last real page and page count+1 show the
 * first. Creating and destroying pages are forwarded with mapped positions, but fragment adapters
 * get the virtual position unchanged, and the other callbacks pass straight through. With boundary
 * caching on, the first and last real pages are set aside when destroyed and handed back on the
 * next instantiate of the same virtual position. LoopViewPager creates one in setAdapter and
 * converts positions through it.
 */
package alvonia.com.iconnectyou.helpers;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

public class LoopPagerAdapter extends PagerAdapter {
    private PagerAdapter realAdapter;
    private boolean boundaryCaching;
    /**
     * Keyed by virtual position; an entry lives from destroyItem at a boundary until
     * instantiateItem for that same position takes it out.
     */
    private SparseArray<CachedPage> cachedPages = new SparseArray<CachedPage>();
    LoopPagerAdapter(PagerAdapter adapter) {
        this.realAdapter = adapter;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int first = getFirstVirtualPosition();
        int last = getLastVirtualPosition();
        int realPosition;
        if (this.realAdapter instanceof FragmentStatePagerAdapter || this.realAdapter instanceof FragmentPagerAdapter) {
            realPosition = position;
        } else {
            realPosition = toRealPosition(position);
        }
        // Only virtual positions 1 and count are cached; the extra pages 0 and count+1 are always
        // passed on to be destroyed.
        if (boundaryCaching && (position == first || position == last)) {
            cachedPages.put(position, new CachedPage(container, realPosition, object));
        } else {
            realAdapter.destroyItem(container, realPosition, object);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        realAdapter.finishUpdate(container);
    }

    @Override
    public int getCount() {
        // With three real pages the pager sees five, virtual 0 to 4.
        return realAdapter.getCount() + 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition;
        if (this.realAdapter instanceof FragmentStatePagerAdapter || this.realAdapter instanceof FragmentPagerAdapter) {
            realPosition = position;
        } else {
            realPosition = toRealPosition(position);
        }
        if (boundaryCaching) {
            final CachedPage cachedPage = cachedPages.get(position);
            if (null != cachedPage) {
                cachedPages.remove(position);
                return cachedPage.item;
            }
        }
        return realAdapter.instantiateItem(container, realPosition);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return realAdapter.isViewFromObject(view, o);
    }

    @Override
    public void restoreState(Parcelable bundle, ClassLoader classLoader) {
        realAdapter.restoreState(bundle, classLoader);
    }

    @Override
    public Parcelable saveState() {
        return realAdapter.saveState();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        realAdapter.setPrimaryItem(container, position, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        realAdapter.startUpdate(container);
    }

    private int getFirstVirtualPosition() {
        return 1;
    }

    private int getLastVirtualPosition() {
        return getFirstVirtualPosition() + getRealCount() - 1;
    }

    /**
     * Shifts by one and wraps: with three real pages, virtual 0 gives (-1)%3 = -1, which is
     * corrected to 2; virtual 4 gives 3%3 = 0; virtual 1 gives 0. An empty adapter maps every
     * position to 0, so there is no division by zero.
     */
    int toRealPosition(int position) {
        int realCount = getRealCount();
        if (realCount == 0) {
            return 0;
        }

        int realPosition = (position - 1) % realCount;
        if (realPosition < 0) {
            realPosition += realCount;
        }
        return realPosition;
    }

    public PagerAdapter getRealAdapter() {
        return realAdapter;
    }

    public int getRealCount() {
        return realAdapter.getCount();
    }

    void setBoundaryCaching(boolean flag) {
        boundaryCaching = flag;
    }

    /**
     * Inverse of toRealPosition for real indexes 0 to count-1, always landing on the middle copies
     * 1 to count and never on the extra end pages.
     */
    public int toVirtualPosition(int realPosition) {
        return realPosition + 1;
    }

    static class CachedPage {
        Object item;

        /**
         * Only the page object is kept; the container and position arguments are not stored.
         */
        public CachedPage(ViewGroup container, int position, Object object) {
            this.item = object;
        }
    }


}
