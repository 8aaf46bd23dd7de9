/*
 * Builds the RecyclerView rows for the meal-choice list from a mixed list. TopBean becomes a date
 * header, BottomBean an empty footer, and any other element a GoodInfoListEntity product row. A
 * product row's add button checks the total, category and per-good combo limits kept in static
 * fields of OptionalMealActivity, then calls activity.handlerCarNum(1, item, true). Remove calls
 * it with 0. After either change, both this adapter and the GoodsAdapter passed in are notified,
 * so the two lists show the same counts.
 */
package com.cylenor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylenor.activity.OptionalMealActivity;
import com.cylenor.activity.R;
import com.cylenor.bean.BottomBean;
import com.cylenor.bean.CatograyBean;
import com.cylenor.bean.GoodInfoListEntity;
import com.cylenor.bean.TopBean;
import com.cylenor.utils.ToastUtils;

import java.util.ArrayList;

public class OptionalMealAdapter extends RecyclerView.Adapter {

    private OptionalMealActivity activity;

    private ArrayList<Object> items;

    /**
     * A second list whose rows show the same cart counts. It is notified after each add or remove
     * to stay in step with this one.
     */
    GoodsAdapter adapter;

    public OptionalMealAdapter(OptionalMealActivity activity, GoodsAdapter adapter, ArrayList<Object> data) {
        this.adapter = adapter;
        this.activity = activity;
        items = data;
    }

    public abstract class OptionalItemViewHolder<DATA> extends RecyclerView.ViewHolder {

        public OptionalItemViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindData(DATA entity, int position);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    //根据位置返回Item类型
    @Override
    public int getItemViewType(int position) {
        // The numbers 0, 1 and 2 returned here must match the cases in createItemViewHolder.
        Object entity = items.get(position);
        if (entity instanceof TopBean) {
            return 0;
        } else if (entity instanceof BottomBean) {
            return 1;
        } else {
            return 2;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because createItemViewHolder only builds OptionalItemViewHolder
        // subclasses.
        bind((OptionalItemViewHolder) holder, position);
    }

    public void bind(OptionalItemViewHolder holder, int position) {
        // The call is on a raw type, so a mismatched element fails with ClassCastException inside
        // the subclass's bindData.
        holder.bindData(items.get(position), position);
    }

    public OptionalItemViewHolder createItemViewHolder(ViewGroup parent, int type) {
        View view = null;
        OptionalItemViewHolder holder = null;
        // A type other than 0, 1 or 2 leaves holder null, but getItemViewType only returns those
        // three values.
        switch (type) {
            case 0:
                view = inflate2(parent, R.layout.submit_order_top);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new OptionalTopViewHolder(view);
                break;
            case 1:
                view = inflate2(parent, R.layout.submit_order_bottom);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new OptionalBottomViewHolder(view);
                break;
            case 2:
                view = inflate2(parent, R.layout.product_item);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new OptionalProductViewHolder(view);
                break;
        }
        return holder;
    }

    private View inflate2(ViewGroup parent, int layout) {
        // Passing attachToRoot false lets the RecyclerView attach the row itself.
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    public class OptionalTopViewHolder extends OptionalItemViewHolder<TopBean> {

        TextView dateView;

        public OptionalTopViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_recievedata);
        }

        @Override
        public void bindData(TopBean topBean, int position) {

            dateView.setText(topBean.getReceiveDate());

        }
    }

    public class OptionalBottomViewHolder extends OptionalItemViewHolder<BottomBean> {

        public OptionalBottomViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The footer row has no data to bind.
         */
        @Override
        public void bindData(BottomBean topBean, final int position) {

        }
    }

    public class OptionalProductViewHolder extends OptionalItemViewHolder<GoodInfoListEntity> {

        TextView nameView;
        TextView priceView;
        ImageView addButton;
        ImageView removeButton;
        TextView countView;

        public OptionalProductViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            addButton = (ImageView) itemView.findViewById(R.id.iv_add);
            removeButton = (ImageView) itemView.findViewById(R.id.iv_remove);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
        }


        @Override
        public void bindData(GoodInfoListEntity product, final int position) {

            // Reads the element from items at position, which is the same object that was passed
            // in as product.
            nameView.setText(((GoodInfoListEntity) items.get(position)).getGoodName() + "");
            countView.setText(((GoodInfoListEntity) items.get(position)).getNum() + "");
            priceView.setText(((GoodInfoListEntity) items.get(position)).getGoodPrice());

            // Listeners are replaced on each bind and capture this bind's position.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //先判断有没有该品类的限购

                    String goodTypeCode = ((GoodInfoListEntity) items.get(position)).getGoodTypeCode() + "";

                    // The type code was turned into a string with + "", so a null code is looked
                    // up as the key "null". A missing key keeps the defaults, which mean no
                    // category limit.
                    int tempNum = 0;
                    String tempGoodLimit = "0";
                    try {
                        if (OptionalMealActivity.catograylimitMap.containsKey(goodTypeCode)) {
                            tempNum = ((CatograyBean) OptionalMealActivity.catograylimitMap.get(goodTypeCode)).getCount();
                            tempGoodLimit = ((CatograyBean) OptionalMealActivity.catograylimitMap.get(goodTypeCode)).getTypeGoodLimit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    Boolean TotalOrCatograyLimit = false;
                    String mealName;
                    // A meal type of "01" selects the first label, and anything else the second.
                    // The label is only used in the total-limit toast.
                    if (((GoodInfoListEntity) items.get(position)).getMealType().equals("01")) {
                        mealName = "早餐";
                    } else {
                        mealName = "工作餐(中餐或晚餐)";
                    }

                    // The total limit flag is checked first, then the category limit, then the
                    // per-good combo limit. The first one that applies shows its toast and blocks
                    // the add.
                    if (OptionalMealActivity.isTotalgoodLimit) {//判断总品类限购
                        TotalOrCatograyLimit = true;
                        ToastUtils.show(activity,
                                "本日" + mealName + "限购" + OptionalMealActivity.mTotalGoodLimit + "份", Toast.LENGTH_LONG);
                    } else if (!tempGoodLimit.equals("0") && Integer.valueOf(tempGoodLimit) <= tempNum) {//判断单品品类限购
                        // For example, a category limit of "4" with a counted total of 4 blocks
                        // the add, and a limit of "0" never blocks.
                        TotalOrCatograyLimit = true;
                        ToastUtils.show(activity,
                                "本日" + OptionalMealActivity.catograyLimitType + "限购" + OptionalMealActivity.catograyLimitCount + "份", Toast.LENGTH_LONG);
                    } else {

                        String cmpsGoodLimit = ((GoodInfoListEntity) items.get(position)).getCmpsGoodLimit();
                        //检查该品当日是否被限购
                        if (!cmpsGoodLimit.equals("0") && ((GoodInfoListEntity) items.get(position)).getNum() >= Integer.valueOf(cmpsGoodLimit)) {//是否被搭配销售后的限购
                            // Reached when the combo limit is not "0" and the count has reached
                            // it. For example, a limit of "1" with count 1 blocks the add. Unlike
                            // FoodsProductAdapter, there is no stock check here.
                            ToastUtils.show(activity,
                                    "本日" + ((GoodInfoListEntity) items.get(position)).getGoodName() + "限购" + cmpsGoodLimit + "份", Toast.LENGTH_LONG);
                            TotalOrCatograyLimit = true;
                        }
                    }

                    if (!TotalOrCatograyLimit) {
                        // Adds one unit through the activity with the extra true argument. The
                        // other list is then rebound before this one.
                        activity.handlerCarNum(1, (GoodInfoListEntity) items.get(position), true);
                        adapter.notifyDataSetChanged();
                        OptionalMealAdapter.this.notifyDataSetChanged();
                    }
                }
            });

            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remove runs no checks and passes 0 with the same true argument, then rebinds
                    // both lists.
                    activity.handlerCarNum(0, (GoodInfoListEntity) items.get(position), true);
                    adapter.notifyDataSetChanged();
                    OptionalMealAdapter.this.notifyDataSetChanged();
                }
            });

        }
    }

}
