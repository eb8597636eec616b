/*
 * Lists GiftGoodsBean rows with an icon, name and price, keeping a ViewHolder in the view tag so
 * recycled rows skip the lookups. Horizontal margins depend on position parity, giving even
 * positions an 18 dp left margin and odd ones an 18 dp right margin.
 */
package com.ralrofen.melvafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.GiftGoodsBean;
import com.ralrofen.melvafen.manager.ShowPhotoManager;
import com.ralrofen.melvafen.utils.SystemUtils;

import java.util.List;

public class GiftAdapter extends BaseAdapter{
	private Context context;
	private List<GiftGoodsBean> listBean;

	public GiftAdapter(Context context,List<GiftGoodsBean> listBean) {
		this.context = context;
		this.listBean = listBean;
	}

	@Override
	public int getCount() {
		return listBean.size();
	}

	@Override
	public Object getItem(int position) {
		return listBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder=null;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_gift_item, null);
			viewHolder=new ViewHolder();
			viewHolder.mIcon=convertView.findViewById(R.id.icon);
			viewHolder.mName=(TextView) convertView.findViewById(R.id.name);
			viewHolder.mPrice=(TextView) convertView.findViewById(R.id.price);
			viewHolder.gift_item_view = convertView.findViewById(R.id.gift_item_view);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// The cast requires gift_item_view to sit inside a LinearLayout; any other parent's params
		// throw ClassCastException.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.gift_item_view.getLayoutParams();
		// Example: position 4 gets 18 dp left and 0 right, position 5 gets 0 left and 18 dp right;
		// both margins are set every time so a recycled view loses the previous row's margins.
		if(position%2 == 0){
			layoutParams.leftMargin = SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 18);
			layoutParams.rightMargin = SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 0);
			viewHolder.gift_item_view.setLayoutParams(layoutParams);
		}else{
			layoutParams.leftMargin = SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 0);
			layoutParams.rightMargin = SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 18);
			viewHolder.gift_item_view.setLayoutParams(layoutParams);
		}
		GiftGoodsBean giftGoodsBean=listBean.get(position);
		// The icon is loaded from the bean's URL through ShowPhotoManager into mIcon, which is
		// held as a plain View.
		ShowPhotoManager.displayDefaultICON(viewHolder.mIcon, giftGoodsBean.getImage_url());
		viewHolder.mName.setText(giftGoodsBean.getName());
		// Concatenating with an empty string turns the price into text, so it never reaches an
		// overload such as setText(int), which reads an int as a resource id.
		viewHolder.mPrice.setText(giftGoodsBean.getPrice()+"");
		return convertView;
	}
	
	private class ViewHolder{
		private View gift_item_view;
		private View mIcon;
		private TextView mName;
		private TextView mPrice;
	}
	
}
