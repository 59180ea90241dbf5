// STAND-IN: part of the stand-in game server (stubs/), not of the product.
package stubs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Paging of the stand-in server's lists: how many pages the rows fill, and the rows of one page. */
final class Pages {
    private Pages() {
    }

    /** The number of pages count rows fill, perPage to a page (0 for no rows). */
    static int count(int count, int perPage) {
        return (count + perPage - 1) / perPage;
    }

    /** page kept within 0 .. pages - 1 (0 when there are no pages). */
    static int clamp(int page, int pages) {
        return Math.max(0, Math.min(page, pages - 1));
    }

    /** The rows of page (zero-based) of all, perPage to a page; none past the end. */
    static <T> List<T> slice(Collection<T> all, int page, int perPage) {
        List<T> list = new ArrayList<>(all);
        return list.subList(Math.min(page * perPage, list.size()), Math.min(page * perPage + perPage, list.size()));
    }
}
