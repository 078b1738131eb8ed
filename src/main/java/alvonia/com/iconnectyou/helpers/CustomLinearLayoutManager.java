/*
 * A RecyclerView LinearLayoutManager whose layout pass catches IndexOutOfBoundsException and logs
 * it instead of letting it propagate.
 */
package alvonia.com.iconnectyou.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLinearLayoutManager extends LinearLayoutManager {
    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only IndexOutOfBoundsException is caught and any other exception still propagates; after a
     * catch, the rest of that layout pass is skipped.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("MY_APP", "Index Out Of bound exception from RecyclerView.\n"+e.getMessage());
        }
    }
}
