package com.zendavel.say.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Paging state of a list. A new one stands on page 1 with no pages known, so it counts as the
 * last page until the server's copy replaces it.
 */
public class Paginator {

    @SerializedName(value = "page_no", alternate = {"page"})
    private int pageNo = 1;
    @SerializedName("num_pages")
    private int numPages;
    @SerializedName(value = "total", alternate = {"count"})
    private int total;

    public int toFirstPage() {
        return 1;
    }

    public int toNextPage() {
        return pageNo + 1;
    }

    public boolean isFirstPage() {
        return pageNo <= 1;
    }

    public boolean isLastPage() {
        return pageNo >= numPages;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getTotal() {
        return total;
    }
}
