package com.ralrofen.melvafen.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.KeyValueBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs a picker list; a row shows its check image when value is "3" (meaning several are
 * selected) and the row is among them, or when its key equals value.
 */
public class SelectPickerItemsAdapter extends BaseAdapter {

    private Context mContext;
    private List<KeyValueBean> mListBean;
    private List<KeyValueBean>  mSelectedBeans=new ArrayList<KeyValueBean>();
    private ChooseItems chooseItems;
    
    private Dialog mDialog;
	private String value=null;
	private boolean isAutoCancel;

    public SelectPickerItemsAdapter(Context context, List<KeyValueBean> listBean,ChooseItems chooseItems,String value,Dialog dialog,boolean isAutoCancel) {
        super();
        this.mContext = context;
        this.mListBean = listBean;
        this.chooseItems=chooseItems;
        this.value=value;
        this.mDialog=dialog;
    	this.isAutoCancel=isAutoCancel;
    	// The selection starts as the whole list when value is "3", so every item counts as selected
    	// until one is deselected; otherwise it starts as the row whose key equals value.
    	if("3".equals(value)){
    		mSelectedBeans.addAll(listBean);
    	}else{
    		for(KeyValueBean bean:listBean){
    			if(bean.getText()!=null&&bean.getKey().equals(value))
    				mSelectedBeans.add(bean);
    		}
    	}
    }

    @Override
    public int getCount() {
        if (mListBean == null) {
            return 0;
        } else {
            return mListBean.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (mListBean == null) {
            return null;
        } else {
            return mListBean.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    private class ViewHolder {
        TextView mItemText;
        ImageView mSelectImg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.select_choose_item_view, null);
            mHolder = new ViewHolder();
            mHolder.mItemText = (TextView) convertView
                    .findViewById(R.id.multiple_choose_item_text);
            mHolder.mSelectImg= (ImageView) convertView
            		.findViewById(R.id.multiple_choose_item_selected_img);
            convertView.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final KeyValueBean mData = mListBean.get(position);
        mHolder.mItemText.setText(mData.getText());
        // value "3" marks every selected row that has text; otherwise only the row whose key equals
        // value is marked.
        if(mData.getText()!=null&&value.equals("3")&&mSelectedBeans.contains(mData)){
        	 mHolder.mSelectImg.setVisibility(View.VISIBLE);
        }else if(mData.getText()!=null&&mData.getKey().equals(value)){
        	mHolder.mSelectImg.setVisibility(View.VISIBLE);
        }else if(mData.getText()!=null&&mData.getKey().equals(value)){
        	mHolder.mSelectImg.setVisibility(View.VISIBLE);
        }else{
        	 mHolder.mSelectImg.setVisibility(View.INVISIBLE);
        }
        
        
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// The clicked view is the row itself, whose tag is the holder set when it was
				// inflated.
				ViewHolder holder=(ViewHolder) view.getTag();
				if(holder.mSelectImg.getVisibility()==View.VISIBLE){
					// Tapping the last selected row does nothing, so at least one item always
					// stays selected.
					if(mSelectedBeans.size()>1){
						holder.mSelectImg.setVisibility(View.INVISIBLE);
						setDeselecteItem(mData);
					}
				}else{
					holder.mSelectImg.setVisibility(View.VISIBLE);
					setSelectItem(mData);
				}
			}
		});

        return convertView;
    }
    
    
    /**
     * Adds the item once only; value becomes "3" for several selections or the item's key for one.
     * When chooseItems is null nothing changes, but the list still redraws.
     */
    public void setSelectItem(KeyValueBean item) {
		if (chooseItems != null) {
			if (!mSelectedBeans.contains(item))
				mSelectedBeans.add(item);

			if(mSelectedBeans.size()>1){
				value="3";
			}else{
				value= item.getKey();
			}
			
			// The listener receives the adapter's own list, so later taps keep changing what it
			// holds.
			chooseItems.chooseItems(mSelectedBeans);
			
			if(isAutoCancel)
				mDialog.cancel();
		}
		notifyDataSetChanged();
	}
    
    /**
     * Removes the item only while more than one is selected. When one is left, value becomes the key
     * of the item that remains.
     */
    public void setDeselecteItem(KeyValueBean item) {
		if (chooseItems != null) {
			if (mSelectedBeans.contains(item))
				if(mSelectedBeans.size()>1)
				mSelectedBeans.remove(item);
			
			if(mSelectedBeans.size()>1){
				value="3";
			}else{
				value=mSelectedBeans.get(0).getKey();
			}
			
			chooseItems.chooseItems(mSelectedBeans);
			
			if(isAutoCancel)
				mDialog.cancel();
		}
		notifyDataSetChanged();
	}

    public interface ChooseItems {
        void chooseItems(List<KeyValueBean> selectedBeans);
    }
}
