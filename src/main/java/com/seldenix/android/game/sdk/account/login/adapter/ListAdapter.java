/*
 * Feeds a list view one row per UserEntity, showing the phone number when the phone flag is set
 * and the account name otherwise. Rows are recycled through a ViewHolder that caches the child
 * views it looked up. A row shows a checkmark when its user id matches the id from
 * setSelectedUserID. Each row's delete icon passes its clicks to the ListListener and carries the
 * row position as its tag.
 */
package com.seldenix.android.game.sdk.account.login.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenix.android.game.sdk.account.UserEntity;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ScreenUtil;

import java.util.List;

public class ListAdapter extends BaseAdapter {
	private static final String TAG = "ListAdapter";

	private Context mContext;
	/**
	 * This is the caller's own list, assigned without copying, so removeItem changes it for the
	 * caller too. It must be non-null, because getCount reads its size.
	 */
	private List<UserEntity> mData;
	private LayoutInflater mInflater;
	private boolean mPhone;
	private String mSelectedUserId;
	private ListListener mListener;

	public ListAdapter(Context context, List<UserEntity> data, boolean phone, ListListener l) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		this.mPhone = phone;
		this.mListener = l;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// The row is inflated with a null parent, so the layout attributes on the XML root are
			// not applied. The next lines set the row's full width and its 32dp height instead.
			view = mInflater.inflate(DynamicResource.layout(mContext, "xsdk_listview_item_account"), null);
			int height = ScreenUtil.dip2px(parent.getContext(), 32);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
			view.setLayoutParams(params);

			holder.mResId = DynamicResource.drawable(mContext, "xsdk_listview_item_background");
			holder.mIvSelected = view.findViewById(DynamicResource.id(mContext, "ivSelected"));
			holder.mTvAccount = view.findViewById(DynamicResource.id(mContext, "tvAccount"));
			holder.mIvDelete = view.findViewById(DynamicResource.id(mContext, "ivDelete"));
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		view.setBackgroundResource(holder.mResId);
		UserEntity entity = mData.get(position);
		// Concatenating with "" turns the user id into a string so it can be compared with the
		// stored id. For example, a selected "42" matches a user whose id is 42. A null or empty
		// selection hides every checkmark, and INVISIBLE keeps the icon's space so the text never
		// shifts.
		if (TextUtils.isEmpty(mSelectedUserId) || !mSelectedUserId.equals(entity.getUserId() + "")) {
			holder.mIvSelected.setVisibility(View.INVISIBLE);
		} else {
			holder.mIvSelected.setVisibility(View.VISIBLE);
		}
		if (mPhone) {
			holder.mTvAccount.setText(entity.getPhone());
		} else {
			holder.mTvAccount.setText(entity.getAccount());
		}
		// tag是传递参数的
		holder.mIvDelete.setTag(position);
		// The tag is rewritten on every bind because a recycled row may now show a different
		// position. The view handed to ListListener.onClick therefore carries the current index.
		holder.mIvDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onClick(v);
			}
		});
		return view;
	}

	public void removeItem(int position) {
		mData.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * 设置选中的用户
	 * 
	 * @param userID
	 *            用户ID
	 */
	public void setSelectedUserID(String userID) {
		// The id is only stored here and no refresh is triggered, so rows pick it up the next time
		// getView runs.
		this.mSelectedUserId = userID;
	}

	public interface ListListener {
		public void onClick(View view);
	}

	static class ViewHolder {
		ImageView mIvDelete;
		ImageView mIvSelected;
		TextView mTvAccount;
		int mResId;
	}
}
