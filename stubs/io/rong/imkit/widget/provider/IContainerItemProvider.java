/*
 * Stand-in for RongCloud IMKit (io.rong.imkit.widget.provider.IContainerItemProvider): a provider
 * builds and binds the chat row of one message content class (named by its @ProviderTag).
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider<T> {
    View newView(Context context, ViewGroup group);

    void bindView(View view, int position, T data);

    abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<UIMessage> {

        @Override
        public final void bindView(View view, int position, UIMessage data) {
            bindView(view, position, contentOf(data), data);
        }

        @SuppressWarnings("unchecked")
        private K contentOf(UIMessage data) {
            return (K) data.getContent();
        }

        public abstract void bindView(View view, int position, K content, UIMessage message);

        public abstract Spannable getContentSummary(K data);

        public abstract void onItemClick(View view, int position, K content, UIMessage message);

        public void onItemLongClick(View view, int position, K content, UIMessage message) {
        }

        /** Hands a row click to onItemClick with the row's content. */
        public final void clicked(View view, int position, UIMessage data) {
            onItemClick(view, position, contentOf(data), data);
        }

        /** Hands a row long click to onItemLongClick with the row's content. */
        public final void longClicked(View view, int position, UIMessage data) {
            onItemLongClick(view, position, contentOf(data), data);
        }
    }
}
