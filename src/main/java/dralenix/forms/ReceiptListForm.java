/*
 * Lists receipts for selection and opens the chosen one in a ReceiptForm with the same formType.
 * init skips the list when there is exactly one receipt and shows an alert when there are none.
 * Each list item carries the receipt id as its tag. commandAction finds the receipt by that id
 * rather than by its position in receiptInfos.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.objects.ListItem;
import dralenix.objects.ReceiptInfo;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class ReceiptListForm extends ListForm {
        private int formType = 0;
        ReceiptInfo selectedReceiptInfo = null;
        Vector receiptInfos = null;
        public ReceiptListForm(MIDlet midlet, Display display, Displayable parent, String title, int formType) {
                // formType is stored before super.init, so it is set before any list setup.
                this.formType = formType;
                this.setFitPolicy(Choice.TEXT_WRAP_ON);
                super.init(midlet, display, parent, title, null, false, true, false, "");
        }

        /**
         * With one receipt, the list is never shown, and ReceiptForm's Back goes straight to this
         * form's parent.
         */
        public void init(Vector receiptInfos) {
                this.receiptInfos = receiptInfos;
                
                if(receiptInfos.size() == 1) {
                        selectedReceiptInfo = (ReceiptInfo)receiptInfos.elementAt(0);
                        showReceiptForm();
                } else if(receiptInfos.size() > 1) {            
                        initUI(receiptInfos);
                        this.display.setCurrent(this);
                } else {                                
                    CommonHelper.displayAlert(display, LocalizationSupport.getMessage("displayresult.norecords"), AlertType.INFO, parent);
                }	
        }
        
        /**
         * Titles start at the first '{' when one is present, then are cut to 35 characters plus
         * "...", with newlines turned into spaces. Example: a 50-character output with no '{'
         * becomes its first 35 characters followed by "...".
         */
        private void initUI(Vector items) {
            int titleMaxLength = 35;
            deleteAll();                        
            Vector listItems = new Vector();
            for(int i = 0; i < items.size(); i++) {
                    ReceiptInfo ri = (ReceiptInfo) items.elementAt(i);
                    String title = ri.output;
                    int index = title.indexOf('{');
                    if(index>=0){
                    	title = title.substring(index, title.length());	
                    }
                    
                    if(title.length() > titleMaxLength) {
                            title = title.substring(0, titleMaxLength).replace('\n', ' ') + "...";
                    }else{
                            title = title.replace('\n', ' ');
                    }

                    ListItem item = new ListItem(i, title, ri.id);
                    listItems.addElement(item);
            }                   
            initItems(listItems);           
        }
        

        public void commandAction(Command c, Displayable d) {
                if (c == cmd_back) { 
                        display.setCurrent(parent);
                } else {
                        // Opens the first receipt whose id equals the item's tag; if none matches,
                        // nothing happens.
                        int index = this.getSelectedIndex();
                        ListItem item = (ListItem)listItems.elementAt(index);
                        if(item != null) {
                                for(int i = 0; i < receiptInfos.size(); i++) {
                                        ReceiptInfo pi = (ReceiptInfo)receiptInfos.elementAt(i);
                                        if(pi.id.equals(item.tag)) {
                                                selectedReceiptInfo = pi;
                                                showReceiptForm();
                                                return;
                                        }
                                }
                        }
                }
        }
        
     

        /**
         * Passes a one-element vector, so ReceiptForm shows only the selected receipt, with no
         * phone number and no return after printing.
         */
        public void showReceiptForm() {
                if(selectedReceiptInfo != null) {                       
                        Vector v = new Vector();
                        v.addElement(selectedReceiptInfo);
                        Displayable gobackto = this;
                        if (this.receiptInfos.size() == 1) {
                            gobackto = this.parent;
                        }
                        ReceiptForm rf = new ReceiptForm(this.midlet, this.display, gobackto, v, this.formType, "", false);
                        rf.init();

                } else {
                	// With nothing selected, control goes back to the parent.
                	this.display.setCurrent(this.parent);	
                }
        }        
}
