/*
 * A ViewPager that loops through its pages by wrapping the given adapter in a LoopPagerAdapter and
 * speaking to callers only in real page indexes. setCurrentItem, getCurrentItem and getAdapter
 * translate between real and virtual positions. A private listener registered in the constructor
 * watches scrolling, and once the pager settles on one of the two extra end pages it jumps without
 * animation to the matching real page. That listener also forwards each event, mapped to real
 * positions, to the single client listener stored by addOnPageChangeListener.
 */
package alvonia.com.iconnectyou.helpers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopViewPager extends ViewPager {
    private LoopPagerAdapter adapter;
    /**
     * Holds at most one client listener; each addOnPageChangeListener call replaces the previous
     * one.
     */
    ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Kept here so the setting also reaches an adapter created by a later setAdapter.
     */
    private boolean boundaryCaching = false;
    private ViewPager.OnPageChangeListener internalPageListener = new ViewPager.OnPageChangeListener() {
        // Last real position reported to onPageSelected, so the jump from an end page to its twin
        // is not reported a second time.
        private float previousPosition = -1;
        // Offset seen by the previous onPageScrolled call; an offset of 0 twice in a row means the
        // pager has settled.
        private float previousOffset = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if(adapter != null) {
                int realPosition = adapter.toRealPosition(position);
                // With three real pages, settling on virtual 4 maps to real 0, and
                // setCurrentItem(0, false) moves to virtual 1, which shows the same page.
                if (positionOffset == 0
                        && previousOffset == 0
                        && (position == 0 || position == adapter.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }
                position = realPosition;
            }

            previousOffset = positionOffset;
            if(pageChangeListener != null) {
                // On the last real page the client never sees a partial scroll toward the first
                // page: past halfway it is told page 0 at offset 0, otherwise the last page at
                // offset 0.
                if(position != adapter.getRealCount() - 1) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                } else {
                    if(positionOffset > .5) {
                        pageChangeListener.onPageScrolled(0, 0, 0);
                    } else {
                        pageChangeListener.onPageScrolled(position, 0, 0);
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            int realPosition = adapter.toRealPosition(position);
            if(previousPosition != realPosition) {
                previousPosition = realPosition;
                if(pageChangeListener != null) {
                    pageChangeListener.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if(adapter != null) {
                int position = LoopViewPager.super.getCurrentItem();
                int realPosition = adapter.toRealPosition(position);
                if (state == ViewPager.SCROLL_STATE_IDLE
                        && (position == 0 || position == adapter.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }
            }
            if(pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };
    @Override
    public void setCurrentItem(int item) {
        // Compares real indexes and scrolls, animated, only when the target differs from the
        // current page.
        if(getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addInternalListener();
    }

    private void addInternalListener() {
        // Registered through super, so this class's addOnPageChangeListener, which only stores the
        // client listener, never replaces it.
        super.addOnPageChangeListener(internalPageListener);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Takes a real index and adds one; setAdapter must have run first, because the conversion
        // goes through adapter.
        super.setCurrentItem(adapter.toVirtualPosition(item), smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    public PagerAdapter getAdapter() {
        // Callers get back the adapter they passed in, not the looping wrapper, or null before
        // setAdapter.
        return adapter != null ? adapter.getRealAdapter() : adapter;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        this.adapter = new LoopPagerAdapter(adapter);
        this.adapter.setBoundaryCaching(boundaryCaching);
        super.setAdapter(this.adapter);
        // Starts on the first real page, which is virtual position 1, without animation.
        setCurrentItem(0, false);
    }

    @Override
    public int getCurrentItem() {

        if(adapter!=null) {

            // Real index of the current page; the extra end pages report the real page they
            // mirror.
            return adapter.toRealPosition(super.getCurrentItem());
        }
        else
            return 0;
    }

    public void setBoundaryCaching(boolean flag) {
        boundaryCaching = flag;
        if(adapter != null) {
            adapter.setBoundaryCaching(flag);
        }
    }
}
