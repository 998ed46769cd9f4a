/*
 * Binds information articles to rows of item_infomation. The image is loaded from its URL into the
 * row's image view, and the title and creation time are set as text.
 */
package com.zenvenex.renfu.ui.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvenex.renfu.R;
import com.zenvenex.renfu.base.util.CommonUtils;
import com.zenvenex.renfu.ui.module.InformationBean;

import java.util.List;

public class InformationAdapter extends
	BaseQuickAdapter<InformationBean.InformationContent, BaseViewHolder> {

	private Activity activity;

	public InformationAdapter(@Nullable List<InformationBean.InformationContent> data,
		Activity activity) {
		super(R.layout.item_infomation, data);
		this.activity = activity;
	}

	@Override
	protected void convert(BaseViewHolder helper, InformationBean.InformationContent item) {
		ImageView imageView = (ImageView) helper
			.getView(R.id.item_infomation_image_iv);
		// Runs on every bind, so a recycled row asks for the image of the item it now shows.
		CommonUtils.loadImage(item.getImgUrl(), activity, imageView);
		helper.setText(R.id.item_infomation_title_tv, item.getTitle());
		helper.setText(R.id.item_infomation_time_tv, item.getCreateTime());
	}
}
