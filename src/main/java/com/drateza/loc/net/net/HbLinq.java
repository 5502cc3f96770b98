/*
 * Holds a list copied from an Iterable, maps it into new lists step by step, and ends in join,
 * which builds a single string. Each step is eager and returns a new HbLinq, so earlier instances
 * are never changed.
 */
package com.drateza.loc.net.net;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A small query over a list: map the items, then join them into one text.
 */
public class HbLinq<T> {
    private final List<T> items;

    private HbLinq(List<T> items) {
        this.items = items;
    }

    public static <T> HbLinq<T> of(Iterable<T> source) {
        // Copying here means later changes to source do not show in the query.
        List<T> items = new ArrayList<>();
        for (T item : source) {
            items.add(item);
        }
        return new HbLinq<>(items);
    }

    /**
     * Applies mapper to every item at once and keeps the results in order.
     */
    public <R> HbLinq<R> map(Function<? super T, ? extends R> mapper) {
        List<R> mapped = new ArrayList<>(items.size());
        for (T item : items) {
            mapped.add(mapper.apply(item));
        }
        return new HbLinq<>(mapped);
    }

    /**
     * The items as text, separated by separator.
     */
    public String join(String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            // The separator goes only between items. HbLinq.of([1, 2, 3]).map(i -> i * 2).join(",
            // ") gives "2, 4, 6", and an empty list gives "".
            if (i > 0) {
                builder.append(separator);
            }
            // StringBuilder.append writes a null item as "null".
            builder.append(items.get(i));
        }
        return builder.toString();
    }
}
