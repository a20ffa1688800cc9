/*
 * Pages through receipt search results in batches of numberOfRecordPerPage fetched from the
 * server, keeping every batch fetched so far. init stores the first batch and the search
 * parameters. next either moves to a batch already fetched or requests the following one with the
 * same parameters, while prev only moves back over cached batches. Each page's text joins the
 * outputs of its receipts, while the page count and hasNext come from the server's reported total.
 */
package dralenix.forms;

import dralenix.common.FDManager;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.SearchReceiptReturnResult;

import java.util.Vector;

public class PagedWithBulk extends Paged {

    public int numberOfRecordPerPage = 10;
    int currentPage = 0;
    int fetchedCount = 0;
    int status;
    int pageNo;
    int totalCount = 0;
    String playerId;
    String currencyCode;
    String betDate;
    String drawdate;
    String betNumber;
    Vector pages = new Vector();
    Vector resultPages = new Vector();

    public Paged init(SearchReceiptReturnResult firstPageResult,
            String playerId, String currencyCode, String betDate, String drawdate,
            String betNumber, int status, int pageNo, int numberOfRecordPerPage) {
        this.playerId = playerId;
        this.currencyCode = currencyCode;
        this.betDate = betDate;
        this.drawdate = drawdate;
        this.betNumber = betNumber;
        this.status = status;
        this.pageNo = pageNo;
        this.numberOfRecordPerPage = numberOfRecordPerPage;
        resultPages.addElement(firstPageResult);
        pages.addElement(getReceiptsText(firstPageResult));
        totalCount = firstPageResult.total;
        fetchedCount = firstPageResult.Receipts.size();
        return this;
    }

    public boolean next() {
        // Cached pages are reused; a new request is made only when moving past the last page
        // fetched.
        if (currentPage + 1 < resultPages.size()) {
            currentPage++;
            return true;
        }
        // The skip count is the number of records before the wanted page. From index 0 with 10 per
        // page it is 10, and the page number sent is 2, counting from one.
        int skip = (currentPage + 1) * (numberOfRecordPerPage);
        SearchReceiptReturnResult result = FDManager.searchReceipts(playerId, currencyCode, betDate, drawdate, currentPage + 2,
                betNumber, status, skip, numberOfRecordPerPage, "", "ASC");
        // A failed or empty reply leaves the index and caches untouched and returns false, which
        // the form reports as no more pages.
        if (result.isSuccess() && result.Receipts != null && result.Receipts.size() > 0) {
            currentPage++;
            resultPages.addElement(result);
            pages.addElement(getReceiptsText(result));
            fetchedCount += result.Receipts.size();
            return true;
        }
        return false;
    }

    public boolean prev() {
        if (currentPage - 1 >= 0) {
            currentPage--;
            return true;
        }
        return false;
    }

    public String getCurrentPageContent() {
        if (currentPage < pages.size()) {
            return (String) pages.elementAt(currentPage);
        }
        return "";
    }

    public int getTotalPage() {
        // Rounds up: a total of 25 with 10 per page gives 3. numberOfRecordPerPage must not be
        // zero, because the division would throw.
        if (totalCount % numberOfRecordPerPage == 0) {
            return (totalCount / numberOfRecordPerPage);
        } else {
            return (totalCount / numberOfRecordPerPage) + 1;
        }
    }

    public int getCurrentPage() {
        return currentPage + 1;
    }

    public boolean hasNext() {
        // True while records remain beyond the current page. With 25 in total and 10 per page,
        // index 1 gives 20, which is below 25, and index 2 gives 30, which is not.
        if ((currentPage + 1) * numberOfRecordPerPage < totalCount) {
            return true;
        }
        return false;
    }

    public boolean hasPrev() {
        return (currentPage > 0);
    }

    public static String getReceiptsText(SearchReceiptReturnResult result) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < result.Receipts.size(); i++) {
            ReceiptInfo ri = (ReceiptInfo) result.Receipts.elementAt(i);
            sb.append(ri.output);
            // Each receipt is followed by a line holding a single space, which separates receipts
            // on the page.
            sb.append("\n \n");
        }
        return sb.toString();
    }

    public Object getCurrentObject() {
        // Returns only the first receipt of the page, so the form's rebet, void and SMS act on
        // that receipt.
        if (currentPage < pages.size()) {
            SearchReceiptReturnResult rr = (SearchReceiptReturnResult) resultPages.elementAt(currentPage);
            if (rr.Receipts.size() > 0) {
                ReceiptInfo ri = (ReceiptInfo) rr.Receipts.elementAt(0);
                return ri;
            }
        }
        return null;
    }
}
