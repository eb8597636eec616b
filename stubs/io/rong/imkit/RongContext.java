/*
 * Stand-in for RongCloud IMKit (io.rong.imkit.RongContext): IMKit's shared state: the registered
 * message providers, the user info cache and provider, the conversation behaviour listener, and the
 * event bus on which sent and received messages reach the open chat screens.
 */
package io.rong.imkit;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongContext {
    private static final RongContext INSTANCE = new RongContext();

    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider<?>> providers = new HashMap<>();
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final EventBus eventBus = new EventBus();
    RongIM.UserInfoProvider userInfoProvider;
    RongIM.ConversationBehaviorListener conversationBehaviorListener;

    public static RongContext getInstance() {
        return INSTANCE;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    void registerProvider(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        providers.put(tag.messageContent(), provider);
    }

    public IContainerItemProvider.MessageProvider<?> getMessageProvider(Class<? extends MessageContent> type) {
        return providers.get(type);
    }

    public ProviderTag getMessageProviderTag(Class<? extends MessageContent> type) {
        IContainerItemProvider.MessageProvider<?> provider = providers.get(type);
        return provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
    }

    public RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    void putUserInfo(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            userInfoCache.put(userInfo.getUserId(), userInfo);
        }
    }

    /** From the cache, else from the app's user info provider (cached when it answers). */
    public UserInfo getUserInfoFromCache(String userId) {
        UserInfo info = userInfoCache.get(userId);
        if (info == null && userInfoProvider != null && userId != null) {
            info = userInfoProvider.getUserInfo(userId);
            putUserInfo(info);
        }
        return info;
    }

    /**
     * Hands posted events to each registered subscriber's public onEventMainThread method that takes
     * the event's type, on the main thread.
     */
    public static class EventBus {
        private final List<Object> subscribers = new ArrayList<>();
        private final Handler main = new Handler(Looper.getMainLooper());

        public synchronized void register(Object subscriber) {
            if (!subscribers.contains(subscriber)) {
                subscribers.add(subscriber);
            }
        }

        public synchronized void unregister(Object subscriber) {
            subscribers.remove(subscriber);
        }

        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                deliver(event);
            } else {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(event);
                    }
                });
            }
        }

        private void deliver(Object event) {
            List<Object> copy;
            synchronized (this) {
                copy = new ArrayList<>(subscribers);
            }
            for (Object subscriber : copy) {
                for (Method method : subscriber.getClass().getMethods()) {
                    if (method.getName().equals("onEventMainThread") && method.getParameterTypes().length == 1
                            && method.getParameterTypes()[0].isInstance(event)) {
                        try {
                            method.invoke(subscriber, event);
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                        break;
                    }
                }
            }
        }
    }
}
