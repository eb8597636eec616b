package melvafen.mason.com.card.view.adapter;

import android.view.View;

import java.util.List;

/**
 * 描述：卡片列表基类
 */
public abstract class BaseCardAdapter<T> {

    protected List<T> mDatas;

    /**
     * Subclasses must fill mDatas first; the base class never creates it, so a null list throws
     * here.
     */
    public int getCount() {
        return mDatas.size();
    }

    /**
     * 通过视图与位置绑定数据
     *
     * @param position 列表下标
     * @param view     视图
     */
    public abstract void onBindData(int position, View view);

    public abstract int getCardLayoutId();

    /**
     * @return 卡片可视数量
     */
    public abstract int getVisibleCardCount();
}
