/*
 * Declares the list operations an adapter exposes: bulk and single changes, lookup by position,
 * count, filtering and sorting.
 */
package melvafen.mason.com.base.core.viewbase;

import java.util.List;

/**
 * 具备广播数据更新的Adapter接口
 */

public interface BeanAdapter<T> {

	void addAll(List<T> newbeans);

	void clear();

	void remove(T bean);

	T getItem(final int position);

	void update(T newbean);

	void updateAll(List<T> newbeans);

	int getValueCount();

	boolean filter(T bena);

	void sort();
}
