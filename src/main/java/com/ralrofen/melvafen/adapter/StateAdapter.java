/*
 * Lists the states of one country and marks a single row as selected. getView shows the All_States
 * entry as that text plus the country name when a country was given, and it marks the row whose
 * name equals selectedName. When no name is set, it marks row 0 instead. setSelectedStateName
 * stores the name, scrolls the ListView to the first matching row and redraws every row so the
 * mark moves.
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
import com.ralrofen.melvafen.bean.StateBean;
import com.ralrofen.melvafen.utils.Utils;

import java.util.List;

public class StateAdapter extends BaseAdapter {
    private Context context;
    private List<StateBean> listBean;
    /**
     * Stays null until setSelectedStateName is called. While Utils.isEmpty reports it empty, row 0
     * counts as the selected row.
     */
    private String selectedName;
    private CountryBean countryBean;
    public StateAdapter(Context context, CountryBean countryBean,List<StateBean> listBean) {
        this.context = context;
        this.countryBean = countryBean;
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_region_item, null);
            holder.mName = (TextView) convertView
                    .findViewById(R.id.name);
            holder.mSelected=convertView.findViewById(R.id.selected);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String mData = listBean.get(position).getName();

        // The row's name is compared with the string resource, so the entry must hold the same
        // localized text. With a country named Canada it reads as the All_States_in text, a space,
        // then "Canada".
        if(context.getString(R.string.All_States).equals(mData) && countryBean != null){
            holder.mName.setText(context.getString(R.string.All_States_in)+" "+countryBean.getName());
        }else{
            holder.mName.setText(listBean.get(position).getName());
        }

        // With no selection only row 0 is marked. Other rows compare their name with a null or
        // empty selectedName and get GONE.
        if(Utils.isEmpty(selectedName) && position == 0){
            holder.mSelected.setVisibility(View.VISIBLE);
        }else {
            if(listBean.get(position).getName().equals(selectedName)){
                holder.mSelected.setVisibility(View.VISIBLE);
            }else{
                holder.mSelected.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public final class ViewHolder {
        TextView mName;
        View mSelected;
    }


    /**
     * name must not be null, because equals is called on it. Only the first row with that name is
     * scrolled to. If no row matches, nothing scrolls, but the name is still stored, so a
     * non-empty unknown name leaves every row unmarked.
     */
    public void setSelectedStateName(ListView listView,String name){
        selectedName = name;
        for(int i = 0; i < listBean.size(); i++){
            if(name.equals(listBean.get(i).getName())){
                listView.setSelection(i);
                break;
            }
        }
        notifyDataSetChanged();
    }
}
