// Stand-in for AgentWeb's AbsAgentWebSettings (com.just.agentweb): the WebView settings hook.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public abstract class AbsAgentWebSettings {

    private WebSettings webSettings;

    /** Called once the AgentWeb's WebView exists, after the default settings were applied. */
    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);

    /** Takes the WebView's settings and applies the defaults (JavaScript on). */
    public AbsAgentWebSettings toSetting(WebView webView) {
        webSettings = webView.getSettings();
        // Only JavaScript is switched on, unlike AgentWeb, which also sets cache, zoom, storage
        // and other defaults here.
        webSettings.setJavaScriptEnabled(true);
        return this;
    }

    /** The settings of the WebView last given to toSetting. */
    public WebSettings getWebSettings() {
        return webSettings;
    }

    void bind(AgentWeb agentWeb) {
        toSetting(agentWeb.getWebCreator().getWebView());
        bindAgentWebSupport(agentWeb);
    }
}
