/*
 * Gives the chat input bar the same two plugins, image then gift, for every conversation type, and
 * keeps the inherited emoticon tabs unchanged.
 */
package com.ralrofen.melvafen.rongyun;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class SealExtensionModule extends DefaultExtensionModule {
	@Override
	public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
		ImagePlugin imagePlugin = new ImagePlugin();
		GiftPluginModule giftPluginModule = new GiftPluginModule();
		// A new list is built on each call, in the order the plugins are added.
		List<IPluginModule> pluginModules = new ArrayList<IPluginModule>();
		pluginModules.add(imagePlugin);
		pluginModules.add(giftPluginModule);

		return pluginModules;
	}

	@Override
	public List<IEmoticonTab> getEmoticonTabs() {
		return super.getEmoticonTabs();
	}

}
