/*
 * Holds a page's items and the total page count, read from a list reply. Only getters are shown,
 * so both fields are filled by Gson from the reply.
 */
package com.drateza.loc.net.net;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list reply. It is not a java.util.List, so posting it does not reach the List
 * subscribers. A new instance is an empty page with no pages at all.
 */
public class HbPagedList<T> {
    /**
     * Starts as an empty list, so a reply without a content field still gives a non-null list. An
     * explicit null in the JSON replaces it.
     */
    private List<T> content = new ArrayList<>();
    private int totalPages;

    public List<T> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
