/*
 * Sizes Glide's memory cache to one eighth of the heap the runtime allows; for example, a 256 MB
 * maximum gives a 32 MB LRU cache.
 */
package com.ralrofen.event;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public class WGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
            /*
            * 动态为该全图片请求框架Glide设置合适的内存缓存大小
		    * */
        // 获取当前应用的最大可用内存
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // 按最大可用内存的八分之一作为缓存的大小
        int cacheSize =  maxMemory / 8;
        //maxMemory为系统提供的最大值,这里设置为八分之一
        builder.setMemoryCache(new LruResourceCache(cacheSize));
    }

    /**
     * Registers no custom components, so Glide keeps its default loaders.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
