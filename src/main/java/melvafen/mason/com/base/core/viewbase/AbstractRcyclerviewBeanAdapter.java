/*
 * A base RecyclerView adapter that keeps its rows in mValues. Every change runs in the same order:
 * the filter test drops excluded items, sort orders the list, the notifyValuesChange hook runs,
 * then the view is notified. CommonViewHolder forwards taps and long presses, with the adapter
 * position, to the listeners set on the adapter.
 */
package melvafen.mason.com.base.core.viewbase;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description base RecyclerView Adapter Use with platform indies
 *              RecyclerView.Adapter
 */
public abstract class AbstractRcyclerviewBeanAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> implements BeanAdapter<T> {

	/**
	 * Only the data rows; getItemCount is left to subclasses and may count extra rows ahead of
	 * these, which getItem accounts for.
	 */
	protected List<T> mValues = new ArrayList<T>();


	/**
	 * A hook that runs after each change and before notifyDataSetChanged; by default it does
	 * nothing.
	 */
	protected void notifyValuesChange() {
	}

	protected ClickListener.ItemLongClickListener mItemLongClickListener;
	protected ClickListener.ItemClickListener mItemClickListener;

	public AbstractRcyclerviewBeanAdapter() {

	}

	public void setmItemLongClickListener(ClickListener.ItemLongClickListener mItemLongClickListener) {
		this.mItemLongClickListener = mItemLongClickListener;
	}

	public void setmItemClickListener(ClickListener.ItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	/**
	 * 观察替换
	 * @param values
     */
	public void updateAll(final List<T> values) {
		// A null list, or an exception from filter() or sort(), is caught after clear(). The list
		// is then left empty or partly filled; the error is logged and the view is still notified.
		try{
			mValues.clear();
			for (T t : values) {
				if (!filter(t)) {
					mValues.add(t);
				}
			}
			sort();
			notifyValuesChange();
			notifyDataSetChanged();
		}catch (Exception e){
			Log.w("AbstractRcyclerviewBeanAdapter", "updateAll failed", e);
			notifyValuesChange();
			notifyDataSetChanged();
		}

	}

	/**
	 * Appends to the existing rows without clearing them. Unlike updateAll, a null list or an
	 * exception from filter or sort propagates to the caller.
	 */
	public void addAll(final List<T> values) {

		for (T t : values) {
			if (!filter(t)) {
				mValues.add(t);
			}
		}
		sort();
		notifyValuesChange();
		notifyDataSetChanged();
	}


	public void clear() {
		mValues.clear();
		notifyValuesChange();
		notifyDataSetChanged();
	}

	/**
	 * Removes the first element that is equal to value; nothing changes if none is equal, but the
	 * list is still sorted and the view notified.
	 */
	public void remove(final T value) {
		mValues.remove(value);
		sort();
		notifyValuesChange();
		notifyDataSetChanged();
	}

	public T getItem(final int position) {
		// Rows counted beyond mValues are treated as leading rows. Example: 5 items with 4 values
		// gives offset 1, so position 1 maps to index 0; a position below the offset is out of
		// range.
		final int offset = getItemCount() - mValues.size();
		return mValues.get(position - offset);
	}

	public void add(final T value) {
		mValues.add(value);
		// Adds the item first and then takes it back out if filtered; List.remove drops the first
		// equal element, which may be an earlier copy.
		if (filter(value)) {
			mValues.remove(value);
		}
		sort();
		notifyValuesChange();
		notifyDataSetChanged();
	}

	@Override
	public void update(final T value) {

		// An equal item is moved to the end before the filter runs, so sort decides its final
		// place; only the first equal copy is replaced.
		if (mValues.contains(value)) {
			mValues.remove(value);
			mValues.add(value);
		}
		else {
			mValues.add(value);
		}
		if (filter(value)) {
			mValues.remove(value);
		}
		sort();
		notifyValuesChange();
		notifyDataSetChanged();
	}

	@Override
	public int getValueCount() {
		return mValues.size();
	}

	@Override
	public boolean filter(final T value) {
		return false;
	}

	/**
	 * The constructor does not attach itself to the item view, so a subclass has to register it as
	 * the click and long-click listener.
	 */
	public class CommonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

		public CommonViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void onClick(final View view) {
			// NO_POSITION is returned while the row is unbound or being removed, so such clicks
			// are dropped.
			if (AbstractRcyclerviewBeanAdapter.this.mItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
				AbstractRcyclerviewBeanAdapter.this.mItemClickListener.onItemClick(view, getAdapterPosition());
			}
		}

		@Override
		public boolean onLongClick(final View view) {
			if (AbstractRcyclerviewBeanAdapter.this.mItemLongClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
				AbstractRcyclerviewBeanAdapter.this.mItemLongClickListener.onItemLongClick(view, getAdapterPosition());
			}
			// Returns true even when no listener is set, so the long press is always consumed.
			return true;
		}
	}

}
