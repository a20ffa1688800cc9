/*
 * Presents a list of receipts that was already fetched, one receipt per page. init copies each
 * receipt's output into pages, and the navigation methods move an index within that fixed list
 * without contacting the server. The page count is the number of receipts returned, not the total
 * the server reported.
 */
package dralenix.forms;

import dralenix.objects.ReceiptInfo;
import dralenix.objects.SearchReceiptReturnResult;

import java.util.Vector;

public class PagedSinglePerPage extends Paged {

    public int numberOfRecordPerPage = 10;
    int currentPage = 0;
    int fetchedCount = 0;
    int status;
    int pageNo;
    int totalCount = 0;
    SearchReceiptReturnResult results;
    String playerId;
    String currencyCode;
    String betDate;
    String drawdate;
    String betNumber;
    Vector pages = new Vector();

    public Paged init(SearchReceiptReturnResult _results,
            String playerId, String currencyCode, String betDate, String drawdate,
            String betNumber, int status, int pageNo) {
        this.playerId = playerId;
        this.currencyCode = currencyCode;
        this.betDate = betDate;
        this.drawdate = drawdate;
        this.betNumber = betNumber;
        this.status = status;
        this.pageNo = pageNo;
        this.results = _results;
        // One entry per receipt, so a result holding 3 receipts gives 3 pages.
        for (int i = 0; i < _results.Receipts.size(); i++) {
            ReceiptInfo ri = (ReceiptInfo) _results.Receipts.elementAt(i);
            pages.addElement(ri.output);
        }
        totalCount = _results.total;
        fetchedCount = _results.Receipts.size();
        return this;
    }

    public boolean next() {
        // Stops at the last page: with 3 pages, next from index 2 returns false and leaves the
        // index unchanged.
        if (currentPage + 1 < pages.size()) {
            currentPage++;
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
        // Reads the output from the receipt itself rather than from the copy in pages, so text
        // changed on the receipt after init, as VoidReceiptThread does, is shown.
        if (currentPage < pages.size()) {
            ReceiptInfo ri = (ReceiptInfo) getCurrentObject();

            return ri.output;
        }
        return "";
    }

    public Object getCurrentObject() {
        if (results != null
                && results.Receipts != null
                && results.Receipts.size() > 0
                && currentPage < results.Receipts.size()) {
            return results.Receipts.elementAt(currentPage);
        }
        return null;
    }

    public int getTotalPage() {
        return pages.size();
    }

    public int getCurrentPage() {
        // One-based for display: index 0 reports page 1.
        return currentPage + 1;
    }

    public boolean hasNext() {
        if (currentPage + 1 < pages.size()) {
            return true;
        }
        return false;
    }

    public boolean hasPrev() {
        return (currentPage > 0);
    }
}
