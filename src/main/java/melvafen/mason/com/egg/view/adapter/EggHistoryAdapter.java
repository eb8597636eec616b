/*
 * Binds history rows of four kinds into the it_egg_history layout through data binding. User and
 * voice rows show the sender's name and location with a kind-specific icon, and a tap opens that
 * user's profile through EggHistoryViewModel. Coin and vip rows show a shared icon and app string
 * and cannot be tapped. Rows come from mValues, the list the base adapter holds.
 */
package melvafen.mason.com.egg.view.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import melvafen.mason.com.base.core.viewbase.AbstractRcyclerviewBeanAdapter;
import melvafen.mason.com.base.util.BaseTimeUtils;
import melvafen.mason.com.egg.R;
import melvafen.mason.com.egg.data.bean.EggHistoryJSONBean;
import melvafen.mason.com.egg.databinding.ItEggHistoryBinding;
import melvafen.mason.com.egg.viewmodel.EggHistoryViewModel;

public class EggHistoryAdapter extends AbstractRcyclerviewBeanAdapter
    <AbstractRcyclerviewBeanAdapter.CommonViewHolder, EggHistoryJSONBean.DataBeanX.ListBean> {

    /**
     * Receives profile navigation requests from user and voice row taps.
     */
    private EggHistoryViewModel mEggHistoryViewModel;

    /**
     * Used for inflating rows and for formatting the coin string.
     */
    private Context mContext;

    public EggHistoryAdapter(Context context, EggHistoryViewModel eggHistoryViewModel) {
        mEggHistoryViewModel = eggHistoryViewModel;
        mContext = context;
    }

    @Override
    public AbstractRcyclerviewBeanAdapter.CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating through DataBindingUtil attaches the binding to the root view. This lets
        // onBindViewHolder fetch it again with getBinding on itemView.
        final ItEggHistoryBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mContext),
            R.layout.it_egg_history, parent, false);

        return new CommonViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(AbstractRcyclerviewBeanAdapter.CommonViewHolder holder, int position) {
        ItEggHistoryBinding itEggHistoryBinding = DataBindingUtil.getBinding(holder.itemView);
        final EggHistoryJSONBean.DataBeanX.ListBean listBean = mValues.get(position);
        // Recycled holders may carry a click listener from an earlier user or voice row. Clearing
        // it first keeps coin, vip and unknown-kind rows unclickable.
        holder.itemView.setOnClickListener(null);

        // Kind matching is exact and case-sensitive. A row of any other kind keeps whatever text
        // and icon the recycled view last showed.
        if ("user".equals(listBean.getKind())) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the user id at tap time from the captured bean, not when the row is
                    // bound.
                    mEggHistoryViewModel.startUserProfile(listBean.getData().getUser()
                        .getUser_id());
                }
            });
            itEggHistoryBinding.ivAvatar.setImageResource(R.drawable.egg_history_user);
            itEggHistoryBinding.tvName.setText(listBean.getData().getUser().getDisplay_name());
            // Location is country, state and city joined by single spaces; for example, "A", "B",
            // "C" gives "A B C".
            itEggHistoryBinding.tvContent.setText(listBean
                .getData().getUser().getCountry() + " " + listBean.getData().getUser()
                .getState() + " " + listBean.getData().getUser().getCity());
            itEggHistoryBinding.time.setText(BaseTimeUtils.getListTimeMS(listBean.getCreated_at
                ()));
        } else if ("voice".equals(listBean.getKind())) {

            // Voice rows bind exactly as user rows do; only the avatar drawable differs.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mEggHistoryViewModel.startUserProfile(listBean.getData().getUser()
                        .getUser_id());
                }
            });

            itEggHistoryBinding.ivAvatar.setImageResource(R.drawable.egg_history_voice);
            itEggHistoryBinding.tvName.setText(listBean.getData().getUser().getDisplay_name());
            itEggHistoryBinding.tvContent.setText(listBean
                .getData().getUser().getCountry() + " " + listBean.getData().getUser()
                .getState() + " " + listBean.getData().getUser().getCity());
            itEggHistoryBinding.time.setText(BaseTimeUtils.getListTimeMS(listBean.getCreated_at
                ()));
        } else if ("coin".equals(listBean.getKind())) {
            // Coin and vip rows carry no user. The name line shows the coin count through the
            // num_coins format, or the vip label, with the MelvaFen string beneath it.
            itEggHistoryBinding.ivAvatar.setImageResource(R.drawable.egg_history_other);
            itEggHistoryBinding.time.setText(BaseTimeUtils.getListTimeMS(listBean.getCreated_at
                ()));
            itEggHistoryBinding.tvContent.setText(R.string.MelvaFen);
            itEggHistoryBinding.tvName.setText(mContext
                .getString(R.string.num_coins, listBean.getData()
                    .getCoin()));
        } else if ("vip".equals(listBean.getKind())) {
            // Vip rows use a fixed name string and show no count from the data.
            itEggHistoryBinding.ivAvatar.setImageResource(R.drawable.egg_history_other);
            itEggHistoryBinding.time.setText(BaseTimeUtils.getListTimeMS(listBean.getCreated_at
                ()));
            itEggHistoryBinding.tvContent.setText(R.string.MelvaFen);
            itEggHistoryBinding.tvName.setText(R.string.egg_history_vip_name);
        }

        // Applies the binding changes at once, so the row is measured with the new values in this
        // same pass.
        itEggHistoryBinding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Does nothing, so rows appear in the order they have in mValues.
     */
    @Override
    public void sort() {

    }
}
