// Stand-in for AgentWeb's WebViewClient (com.just.agentweb): the android.webkit one under AgentWeb's name.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
