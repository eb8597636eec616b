/*
 * Lists countries by name and shows a selected marker on the row whose code matches the stored
 * selectedCode. setSelectedCountryCode stores the code, scrolls the ListView so the matching row
 * sits up to four rows below the top, and redraws the list. Rows reuse their child views through a
 * holder kept in the row's tag.
 */
package com.ralrofen.melvafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.CountryBean;

import java.util.List;

public class CountryAdapter extends BaseAdapter {

    private Context context;
    private List<CountryBean> listBean;
    private String selectedCode;

    public CountryAdapter(Context context, List<CountryBean> listBean) {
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_region_item, null);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.name);
            viewHolder.mSelected = convertView.findViewById(R.id.selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mName.setText(listBean.get(position)
                .getName());
        // Calls equals on the bean's code, so a null selectedCode marks no row, and a bean with a
        // null code would throw.
        if (listBean.get(position)
                .getCode().equals(selectedCode)){
             viewHolder.mSelected.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mSelected.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setSelectedCountryCode(ListView listView,String code) {
        selectedCode = code;
        for (int i = 0; i < listBean.size(); i++) {
            // Only the first matching code is used, because of the break. If no code matches,
            // nothing scrolls, but the list still redraws with no row marked.
            if (code.equals(listBean.get(i).getCode())){
                // Keeps up to four rows above the match. A match at index 10 scrolls to row 6, and
                // any match below index 4 scrolls to the top.
                if (i<4){
                    listView.setSelection(0);
                }else{
                    listView.setSelection(i - 4);
                }
                break;
            }
        }
        // Needed so visible rows re-check their marker against the new code.
        notifyDataSetChanged();
    }

    public final class ViewHolder {
        TextView mName;
        View mSelected;
    }
}
