/*
 * Backs a drag-to-reorder ListView of payment methods, each a string map whose "payMethod" value
 * is displayed. Reordering happens on a working copy. loadTempItems copies items into tempItems,
 * moveItem shifts entries within that copy, and saveTempItems writes the copy back into items.
 * getView reads only items. When needAnimate is set, it marks the dragged position and slides rows
 * before or after it by offset pixels, in the direction set through setAnimDirection. getView uses
 * whatever drag position, direction and offset were last set, so these need setting before the
 * list redraws.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaymentDragAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> items;
    /**
     * -1 means no row is being dragged.
     */
    private int dragPosition = -1;
    private boolean needAnimate = true;
    private boolean hideDraggedItem = false;
    /**
     * Starts empty and must be filled by loadTempItems before moveItem or getTempItem are used.
     */
    private ArrayList<Map<String, String>> tempItems = new ArrayList<>();
    private boolean dragEnabled = true;
    private int lastPosition = -1;

    public PaymentDragAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    public List<Map<String, String>> getItems() {
        return items;
    }

    public void setDragPosition(int position) {
        this.dragPosition = position;
    }

    /**
     * The insert comes before the removal, so the later index shifts by one; that is why the code
     * uses to + 1 and from + 1. Example with [A,B,C,D]: moveItem(1,3) inserts B at 4, giving
     * [A,B,C,D,B], then removes index 1, giving [A,C,D,B]. moveItem(3,1) inserts D at 1, giving
     * [A,D,B,C,D], then removes index 4, giving [A,D,B,C].
     */
    public void moveItem(int from, int to) {
        System.out.println(from + "--" + to);
        Object object = getTempItem(from);
        if (from < to) {
            tempItems.add(to + 1, (Map<String, String>) object);
            tempItems.remove(from);
        } else {
            tempItems.add(to, (Map<String, String>) object);
            tempItems.remove(from + 1);
        }
        this.needAnimate = true;
    }

    public void setHideDraggedItem(boolean hide) {
        this.hideDraggedItem = hide;
    }

    private int animDirection = -1;

    /**
     * Builds a 100 ms translation from the view's current position to absolute x and y deltas.
     * fillAfter keeps the view at the end position once the animation finishes.
     */
    public Animation createMoveAnimation(int toXDelta, int toYDelta) {
        TranslateAnimation move =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.ABSOLUTE, toXDelta, Animation.RELATIVE_TO_SELF, 0,
                        Animation.ABSOLUTE, toYDelta);
        move.setInterpolator(new AccelerateDecelerateInterpolator());
        move.setFillAfter(true);
        move.setDuration(100);
        // The interpolator set last, AccelerateInterpolator, is the one that takes effect.
        move.setInterpolator(new AccelerateInterpolator());
        return move;
    }

    public Object getTempItem(int index) {
        return tempItems.get(index);
    }

    public void loadTempItems() {
        // Clearing first keeps repeated loads from duplicating entries.
        tempItems.clear();
        for (Map<String, String> map : items) {
            tempItems.add(map);
        }
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void saveTempItems() {
        // items is cleared and refilled in place, so any holder of the same list, such as a caller
        // of getItems, sees the new order.
        items.clear();
        for (Map<String, String> map : tempItems) {
            items.add(map);
        }
    }

    public void setAnimDirection(int direction) {
        animDirection = direction;
    }

    private int offset;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so no earlier animation or visibility state
        // carries over.
        View v = LayoutInflater.from(context).inflate(R.layout.activity_payment_settings_list_item, null);
        TextView tv = (TextView) v.findViewById(R.id.drag_list_item_text);
        ImageView img =  (ImageView) v.findViewById(R.id.drag_list_item_image);

        tv.setText(items.get(position).get("payMethod"));
        if (!needAnimate) {
            return v;
        }
        // The dragged row's text and image become invisible only when hideDraggedItem is false.
        // The row still takes up its space.
        if (position == dragPosition) {
            if (!hideDraggedItem) {
                v.findViewById(R.id.drag_list_item_text).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.drag_list_item_image).setVisibility(View.INVISIBLE);
            }

        }
        if (animDirection == -1) {
            return v;
        }
        // Direction 1 moves rows after the dragged one up by offset, and direction 0 moves rows
        // before it down. For example, with dragPosition 2, direction 1 and offset 80, rows 3 and
        // beyond slide up 80 px.
        if (animDirection == 1) {
            if (position > dragPosition) {
                v.startAnimation(createMoveAnimation(0, -offset));
            }
        } else if (animDirection == 0) {
            if (position < dragPosition) {
                v.startAnimation(createMoveAnimation(0, offset));
            }
        }
        return v;
    }
}
