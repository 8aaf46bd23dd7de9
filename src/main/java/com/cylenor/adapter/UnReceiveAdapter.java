/*
 * Shows one row for each UnRecieveBean in a RecyclerView, with the good's name, its sale count and
 * an image loaded through the shared ImageLoader. A click on any row goes to the listener with
 * null as its data. The label given to the constructor is kept in a field.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cylenor.activity.R;
import com.cylenor.bean.UnRecieveBean;
import com.cylenor.view.listener.OnItemClickListener;

import java.util.ArrayList;

public class UnReceiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private OnItemClickListener listener;
	private ArrayList<UnRecieveBean> items;
	private View itemView;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private String label;

	public UnReceiveAdapter(Context context, ArrayList<UnRecieveBean> items,
                            OnItemClickListener listener,String label) {
		this.context = context;
		this.items = items;
		this.listener = listener;
		this.label = label;
		// The same placeholder covers loading, an empty URI and a failed load, so rows without a
		// picture still show an image. Images are cached in memory and on disk.
		imageLoader = ImageLoader.getInstance();
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_load_small)
				.showImageForEmptyUri(R.drawable.img_load_small)
				.showImageOnFail(R.drawable.img_load_small).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so nothing is bound until a list is supplied.
		if (items  == null){
			return 0;
		} else {
			return items.size();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 实例化展示的view
		itemView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.list_bill_manager1, parent, false);
		// 实例化viewholder
		itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Each new row becomes a BillViewHolder, which is the only holder type onBindViewHolder
		// fills.
		RecyclerView.ViewHolder viewHolder = new BillViewHolder(itemView);

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
		if (viewholder instanceof BillViewHolder) {
			viewholder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener gets the view but not the bean, so the caller has to find the
					// item from the view.
					listener.onItemClick(v,null);
				}
			});
			UnRecieveBean bean = items.get(position);
			BillViewHolder holder = (BillViewHolder) viewholder;
			holder.nameText.setText(bean.getGoodName()+"");
			// Concatenating with an empty string turns a numeric or null sale count into text, so
			// setText is not given a number that Android would treat as a resource id.
			holder.numText.setText(bean.getSaleNum()+"");
			// Rows whose imageUrl1 is null show the empty-URI placeholder.
			if(items.get(position).getImageUrl1()!=null){
				// The image is set on every bind, which replaces whatever the recycled holder was
				// showing.
				imageLoader.displayImage(items.get(position).getImageUrl1(), holder.goodImage, imageOptions);
			} else {
				imageLoader.displayImage(null, holder.goodImage, imageOptions);
			}
		}

	}


	class BillViewHolder extends RecyclerView.ViewHolder {
		ImageView goodImage;
		public TextView nameText;
		public TextView numText;


		public BillViewHolder(View itemView) {
			super(itemView);
			nameText = (TextView) itemView.findViewById(R.id.tv_name);
			numText = (TextView) itemView.findViewById(R.id.tv_num);
			goodImage = (ImageView) itemView.findViewById(R.id.tv_goodpic);
		}
	}

}
