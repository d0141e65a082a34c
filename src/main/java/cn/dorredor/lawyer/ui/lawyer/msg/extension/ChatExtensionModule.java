/*
 * Supplies the chat input panel's plugin list for every conversation type. It replaces the default
 * module's list rather than extending it, since super.getPluginModules is never called.
 */
package cn.dorredor.lawyer.ui.lawyer.msg.extension;

import cn.dorredor.lawyer.ui.lawyer.msg.plugin.CallUserPlugin;
import cn.dorredor.lawyer.ui.lawyer.msg.plugin.CaseInfoPlugin;
import cn.dorredor.lawyer.ui.lawyer.msg.plugin.CommonPhrasePlugin;
import cn.dorredor.lawyer.ui.lawyer.msg.plugin.PayServicePlugin;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ChatExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // conversationType is ignored, so each call builds fresh instances of the same five
        // plugins, returned in the order they are added.
        List<IPluginModule> list = new ArrayList<IPluginModule>();
        list.add(new ImagePlugin());//图片
        list.add(new CallUserPlugin());//呼叫用户
        list.add(new CommonPhrasePlugin());//常用语
        list.add(new PayServicePlugin());//收费项目
        list.add(new CaseInfoPlugin());//案情通
        return list;
    }
}
