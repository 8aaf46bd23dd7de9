/*
 * Shows a dialog with a camera entry and a gallery entry; tapping either one dismisses the dialog
 * and then calls the matching method of the listener given to the constructor.
 */
package com.cylenor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cylenor.activity.R;

public class PhotoChooseDialog extends Dialog {
	private Context context;
	private RelativeLayout cameraView,galleryView;
	private OnPhotoChooseListener listener;
	
	public PhotoChooseDialog(Context context,OnPhotoChooseListener listener){
		super(context);
		this.context = context;
		this.listener = listener;
		// Tapping outside closes the dialog without calling the listener.
		this.setCanceledOnTouchOutside(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.choose_photo_dialog);
		cameraView = (RelativeLayout) this.findViewById(R.id.camera);
		galleryView = (RelativeLayout) this.findViewById(R.id.gallery);
		// The listener runs after dismiss, so it can open another screen; it must not be null,
		// since each click calls it directly.
		cameraView.setOnClickListener(new RelativeLayout.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PhotoChooseDialog.this.dismiss();
				listener.chooseCamera();
			}
		});
		galleryView.setOnClickListener(new RelativeLayout.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PhotoChooseDialog.this.dismiss();
				listener.chooseGallery();
			}
		});
	}
	
	/**
	 * Implemented by the owner; exactly one of its two methods runs for each tap.
	 */
	public interface OnPhotoChooseListener{
		
		public void chooseCamera();
		
		public void chooseGallery();
	}

}
