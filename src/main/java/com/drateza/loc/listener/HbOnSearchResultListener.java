/*
 * Receives a search result as one string value.
 */
package com.drateza.loc.listener;

public interface HbOnSearchResultListener {
    public void setSearchResult(String value);
}
