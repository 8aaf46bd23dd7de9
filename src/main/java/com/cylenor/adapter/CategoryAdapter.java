/*
 * Backs a ListView of food categories for OptionalMealActivity, one row per CatograyBean with
 * name, memo, count badge and icon. getView reuses rows through a CategoryHolder kept in the view
 * tag. On each draw it totals the goods picked in the category, writes that total into the bean
 * and asks the activity to refresh its limit state. selectedIndex, set through setSelectedIndex,
 * picks the highlighted row; a new selection shows only after notifyDataSetChanged.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cylenor.activity.OptionalMealActivity;
import com.cylenor.activity.R;
import com.cylenor.bean.CatograyBean;
import com.cylenor.bean.GoodInfoListEntity;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private List<CatograyBean> categories;
    /**
     * Position of the highlighted category; the first row starts selected.
     */
    int selectedIndex = 0;

    public CategoryAdapter(Context context, List<CatograyBean> categories) {
        this.context = context;
        this.categories = categories;
    }


    public void setSelectedIndex(int i) {
        selectedIndex = i;
    }

    @Override
    public int getCount() {
        // The list is not checked for null here.
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CategoryHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means the root layout parameters of the row are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.shopcart_left_listview, null);
            holder = new CategoryHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_catogray);
            holder.memoView = (TextView) convertView.findViewById(R.id.tv_catogray1);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_count);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_catograyIcon);

            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();

        }

        holder.nameView.setText(categories.get(position).getGoodTypeName());

        /**计算分类右上角角标*/
        int count = 0;
        // Sums getNum over every good in the category: goods with 2 and 3 give 5, and an empty
        // goods list gives 0. Each element is cast to GoodInfoListEntity, so the list must hold
        // only that type.
        for (int i = 0; i < categories.get(position).getGoodInfoList().size(); i++) {
            count = count + ((GoodInfoListEntity) categories.get(position).getGoodInfoList().get(i)).getNum();
        }
        // This runs on every getView, so the stored count and the activity's limit state are
        // refreshed whenever a row is drawn. The context must be an OptionalMealActivity or the
        // cast throws.
        categories.get(position).setCount(count);
        ((OptionalMealActivity) context).changelimitcountstate();

        // A total of zero or less hides the badge with INVISIBLE, which keeps its space in the
        // layout.
        if (count <= 0) {
            holder.countView.setVisibility(View.INVISIBLE);
        } else {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText("" + categories.get(position).getCount());
        }

        /**分类下面的备注*/
        if (!TextUtils.isEmpty(categories.get(position).getMemo())) {
            holder.memoView.setVisibility(View.VISIBLE);
            holder.memoView.setText("(" + categories.get(position).getMemo() + ")");
        } else {
            // GONE removes the memo's space entirely when there is no memo.
            holder.memoView.setVisibility(View.GONE);
        }

        if (position == selectedIndex) {
            convertView.setBackgroundResource(R.color.creditcard_white);
        } else {
            convertView.setBackgroundResource(R.color.all_bg_color);
        }

        // With no icon URL, the pending load for this ImageView is cancelled and the image
        // cleared, so a reused row cannot show another category's icon.
        if (categories.get(position).getGoodTypeIoc() != null && !categories.get(position).getGoodTypeIoc().equals("")) {
            ImageLoader.getInstance().displayImage(categories.get(position).getGoodTypeIoc(), holder.iconView);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.iconView);
            holder.iconView.setImageDrawable(null);
        }

        return convertView;
    }

    class CategoryHolder {
        TextView nameView;
        TextView memoView;//分类说明
        TextView countView;//分类下数目
        ImageView iconView;
    }

}
