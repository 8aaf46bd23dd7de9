/*
 * Turns a mixed list into RecyclerView rows. TopBean gives a header showing a receive date,
 * BottomBean gives an empty footer, and any other element is treated as a GoodInfoListEntity
 * product row. A product row has add and remove buttons. Add first checks the limit state kept in
 * static fields of OptionalMealActivity, and if allowed calls the static
 * OptionalMealActivity.handlerCarNum with 1. Remove calls it with 0. Both buttons then call
 * activity.setBottomData() and rebind every row, so the counts and the bottom area reflect the new
 * cart.
 */
package com.cylenor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylenor.activity.FoodsProductDetailActivity;
import com.cylenor.activity.OptionalMealActivity;
import com.cylenor.activity.R;
import com.cylenor.bean.BottomBean;
import com.cylenor.bean.CatograyBean;
import com.cylenor.bean.GoodInfoListEntity;
import com.cylenor.bean.TopBean;
import com.cylenor.utils.ToastUtils;

import java.util.ArrayList;

public class FoodsProductAdapter extends RecyclerView.Adapter {

    /**
     * Used as the Context for toasts and to refresh the bottom area after each cart change.
     */
    private FoodsProductDetailActivity activity;

    /**
     * Any element that is neither TopBean nor BottomBean must be a GoodInfoListEntity, because the
     * product holder casts to it.
     */
    private ArrayList<Object> items;


    public FoodsProductAdapter(FoodsProductDetailActivity activity, ArrayList<Object> data) {
        this.activity = activity;
        items = data;
    }

    /**
     * A shared generic base lets onBindViewHolder hand each row's element to bindData without
     * knowing which concrete holder it has.
     */
    public abstract class FoodItemViewHolder<DATA> extends RecyclerView.ViewHolder {

        public FoodItemViewHolder(View itemView) {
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
        // This cast holds because createItemViewHolder only builds FoodItemViewHolder subclasses.
        bind((FoodItemViewHolder) holder, position);
    }

    public void bind(FoodItemViewHolder holder, int position) {
        // The call is on a raw type, so the element is cast to the holder's DATA type only inside
        // the subclass, and a mismatched element throws ClassCastException there.
        holder.bindData(items.get(position), position);
    }

    public FoodItemViewHolder createItemViewHolder(ViewGroup parent, int type) {
        View view = null;
        FoodItemViewHolder holder = null;
        // A type other than 0, 1 or 2 leaves holder null, but getItemViewType only returns those
        // three values.
        switch (type) {
            case 0:
                view = inflate3(parent, R.layout.submit_order_top);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new FoodTopViewHolder(view);
                break;
            case 1:
                view = inflate3(parent, R.layout.submit_order_bottom);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new FoodBottomViewHolder(view);
                break;
            case 2:
                view = inflate3(parent, R.layout.product_item);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new FoodProductViewHolder(view);
                break;
        }
        return holder;
    }

    private View inflate3(ViewGroup parent, int layout) {
        // Passing attachToRoot false builds layout params from the parent but leaves attaching the
        // view to the RecyclerView.
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    public class FoodTopViewHolder extends FoodItemViewHolder<TopBean> {

        TextView dateView;

        public FoodTopViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_recievedata);
        }

        @Override
        public void bindData(TopBean topBean, int position) {

            dateView.setText(topBean.getReceiveDate());

        }
    }

    public class FoodBottomViewHolder extends FoodItemViewHolder<BottomBean> {

        public FoodBottomViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The footer row has no data to bind, so its layout shows as inflated.
         */
        @Override
        public void bindData(BottomBean topBean, final int position) {

        }
    }

    public class FoodProductViewHolder extends FoodItemViewHolder<GoodInfoListEntity> {

        TextView nameView;
        TextView priceView;
        ImageView addButton;
        ImageView removeButton;
        TextView countView;

        public FoodProductViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            addButton = (ImageView) itemView.findViewById(R.id.iv_add);
            removeButton = (ImageView) itemView.findViewById(R.id.iv_remove);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
        }

        @Override
        public void bindData(GoodInfoListEntity product, final int position) {

            // Reads the element again from items at position, which is the same object that was
            // passed in as product.
            nameView.setText(((GoodInfoListEntity) items.get(position)).getGoodName() + "");
            countView.setText(((GoodInfoListEntity) items.get(position)).getNum() + "");
            priceView.setText(((GoodInfoListEntity) items.get(position)).getGoodPrice());

            // Both click listeners capture the position from this bind, and each rebind replaces
            // them.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //先判断有没有该品类的限购
                    String goodTypeCode = ((GoodInfoListEntity) items.get(position)).getGoodTypeCode();

                    // The defaults (count 0, limit "0") mean no category limit when the type code
                    // is not in catograylimitMap. An exception during the lookup is printed and
                    // keeps whatever was assigned before it.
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

                    // When true, a limit toast has already been shown and the item is not added.
                    Boolean TotalOrCatograyLimit = false;
                    String mealName;
                    // A meal type of "01" selects the first label, and any other value selects the
                    // second. The label only appears in the toasts.
                    if (((GoodInfoListEntity) items.get(position)).getMealType().equals("01")) {
                        mealName = "早餐";
                    } else {
                        mealName = "工作餐(中餐或晚餐)";
                    }

                    // Checks run in a fixed order: the total limit flag, then the category limit,
                    // then the per-good combo limit, then stock. The first check that fails
                    // decides the outcome.
                    Boolean isOverSteakLimit = false;
                    /*判断是否有限购和缺货这样用户订单才可(搭配再限购)*/
                    if (OptionalMealActivity.isTotalgoodLimit) {//判断总品类限购
                        TotalOrCatograyLimit = true;
                        ToastUtils.show(activity,
                                "本日" + mealName + "限购" + OptionalMealActivity.mTotalGoodLimit + "份", Toast.LENGTH_LONG);
                    } else if (!tempGoodLimit.equals("0") && Integer.valueOf(tempGoodLimit) <= tempNum) {//判断单品品类限购
                        TotalOrCatograyLimit = true;
                        ToastUtils.show(activity,
                                "本日" + OptionalMealActivity.catograyLimitType + "限购" + OptionalMealActivity.catograyLimitCount + "份", Toast.LENGTH_LONG);
                    } else {
                        String cmpsGoodLimit = ((GoodInfoListEntity) items.get(position)).getCmpsGoodLimit();
                        // A combo limit of "0" means only stock is checked for this good.
                        if (cmpsGoodLimit.equals("0")) {//检查该品当日是否被限购
                            //不考虑是否被同一单其他产品搭配后的限购
                            if (((GoodInfoListEntity) items.get(position)).getNum() >= Integer.valueOf(((GoodInfoListEntity) items.get(position)).getStockNum()) && !((GoodInfoListEntity) items.get(position)).getStockNum().equals("-1")) {
                                // Stock blocks when the current count reaches stockNum. For
                                // example, stockNum "5" with count 5 blocks, while "-1" never
                                // blocks. stockNum is parsed before the "-1" test, so it must be
                                // numeric.
                                isOverSteakLimit = true;
                            } else {
                                isOverSteakLimit = false;
                            }
                        } else { //需要提示限购的一种情况就是搭配销售后限购
                            // For example, a combo limit of "2" with count 2 shows a toast with
                            // the good's name and blocks the add. Below that count, stock is
                            // checked as in the no-combo case.
                            if (((GoodInfoListEntity) items.get(position)).getNum() >= Integer.valueOf(cmpsGoodLimit)) {//是否被搭配销售后的限购
                                ToastUtils.show(activity,
                                        "本日" + ((GoodInfoListEntity) items.get(position)).getGoodName() + "限购" + cmpsGoodLimit + "份", Toast.LENGTH_LONG);

                                TotalOrCatograyLimit = true;
                            } else if (((GoodInfoListEntity) items.get(position)).getNum() >= Integer.valueOf(((GoodInfoListEntity) items.get(position)).getStockNum()) && !((GoodInfoListEntity) items.get(position)).getStockNum().equals("-1")) {
                                isOverSteakLimit = true;
                            } else {
                                isOverSteakLimit = false;
                            }
                        }
                    }

                    // The stock overflow case gets its own toast and returns before the cart is
                    // touched.
                    if (!TotalOrCatograyLimit) {
                        if (isOverSteakLimit) {
                            ToastUtils.show(activity,
                                    "您购买的" + mealName + "，已超过上限", Toast.LENGTH_LONG);
                            return;
                        }
                        // Adds one unit through the shared static cart handler, updates the bottom
                        // area, then rebinds all rows so the new count shows.
                        OptionalMealActivity.handlerCarNum(1, (GoodInfoListEntity) items.get(position));
                        activity.setBottomData();
                        FoodsProductAdapter.this.notifyDataSetChanged();
                    }
                }

            });


            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remove runs no limit checks and passes 0 to the handler.
                    OptionalMealActivity.handlerCarNum(0, (GoodInfoListEntity) items.get(position));
                    activity.setBottomData();
                    FoodsProductAdapter.this.notifyDataSetChanged();
                }
            });

        }
    }

}
