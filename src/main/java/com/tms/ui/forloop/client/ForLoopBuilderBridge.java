/*
 * Extends ForLoopBuilder so that scripts in the host page can drive it and read its result through
 * the window global $forLoopBuilderBridge and several hidden inputs. The page calls newForLoop or
 * editForLoop to load a bean into the builder. On OK, each field of the bean gets two hidden
 * inputs: its xpath, and an encoding fetched from the server. The repetitive element's xpath and
 * the encoded bean also go into fixed hidden inputs. A timer then polls until all per-field inputs
 * exist before it calls the page's $forLoopBuilderOnOK handler.
 */
package com.tms.ui.forloop.client;

import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.FieldBean;
import com.renvetro.tms.bdl.shared.ForLoopBean;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Hidden;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSClientCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;

import java.util.ArrayList;

public class ForLoopBuilderBridge extends ForLoopBuilder
{
   /**
    * Receives the server's encoding of the whole bean on OK; editForLoop decodes whatever value
    * this input holds when it is called.
    */
   private Hidden encode = null;
   private Hidden selectedRepetitiveElementXPath = null;
   /**
    * Every per-field hidden input currently attached to RootPanel; the timer compares its size
    * with twice the field count, and it is emptied on each OK and in initBridge.
    */
   private ArrayList<Widget> bridgeReturnInfo = null;
   /**
    * Set by any failed field-encoding reply and reset at the start of each OK; the polling timer
    * reads it to stop waiting.
    */
   private boolean encodingFailed = false;
   

   public ForLoopBuilderBridge()
   {

      this.encode=new Hidden();
      this.encode.setID("encode");
      this.encode.setName("encode");
      this.selectedRepetitiveElementXPath=new Hidden();
      this.selectedRepetitiveElementXPath.setID("selectedRepetitiveElementXPath");
      this.selectedRepetitiveElementXPath.setName("selectedRepetitiveElementXPath");
      this.bridgeReturnInfo = new ArrayList<Widget>();
      // The inputs are attached to the page root rather than to this widget, so page scripts can
      // find them by their fixed id and name.
      RootPanel.get().add(this.encode);
      RootPanel.get().add(this.selectedRepetitiveElementXPath);
      

      // The order matters: notifyDocumentReady reaches READY through $wnd.$forLoopBuilderBridge,
      // which only publish sets.
      this.setup();
      this.publish(this);
      this.notifyDocumentReady();

   }

   private void setup()
   {
      // Field encodings and the bean encoding run concurrently; OK is forwarded to the page only
      // after both kinds of reply have arrived.
      super.setOkBtnCmd(new Command()
      {
         @Override
         public void execute()
         {
            // populate hidden elements for communicating with Client
            // first field-encode and field-xpath
            final DomainDefinition         domainDefinition  = TMSDomainCache.getDomainDefinition();
            // List<Integer>
            int                 currentIndex         = 0;
            final ForLoopBean              forLoopBean = getForLoopBean();
            // The inputs of an earlier OK go first, so the count below starts from none.
            for (Widget w : bridgeReturnInfo)
               RootPanel.get().remove(w);
            bridgeReturnInfo.clear();
            encodingFailed = false;
            // Fields [7, 9], for example, yield fieldXPath_0 and fieldXPath_1 at once, and
            // fieldEncode_0 and fieldEncode_1 later, in whichever order the replies come.
            for (Integer fieldId : forLoopBean.getFields()) {
                  // two hidden fields per field: encoding and xpath
                  // get the DomainElement
                  final int currentIndex_ = currentIndex;
                  final DomainElement de = domainDefinition.getDomainElementById(fieldId);
                  // Only the element id, xpath and type are sent for encoding.
                  FieldBean fieldBean=new FieldBean();
                  fieldBean.setDomainElementId(de.getElementID());
                  fieldBean.setXpath(de.getXpath());
                  fieldBean.setType(de.getType());

                  // ---------------------------------------------------
                  // field(s) encode
                  TMSDomainCache.getTMSDomainService().encodeField(fieldBean,new AsyncCallback<String>() {

                      @Override
                      public void onSuccess(String result)
                      {
                          Hidden fieldEncode=new Hidden();
                          fieldEncode.setID("fieldEncode_"+String.valueOf(currentIndex_));
                          fieldEncode.setName("fieldEncode_"+String.valueOf(currentIndex_));
                          fieldEncode.setValue(result);
                          // Adding to the shared list is what advances the count the timer waits
                          // for.
                          bridgeReturnInfo.add(fieldEncode);
                          RootPanel.get().add(fieldEncode);
                      }

                      @Override
                      public void onFailure(Throwable caught)
                      {
                          // The timer reads this flag and stops polling; the inputs already added
                          // stay until the next OK or initBridge.
                          encodingFailed = true;
                          WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), TMSResourceCache.getMessageBundle().encodingError( TMSResourceCache.getMessageBundle().field(),caught.getMessage()));
                      }
                  });

                  // ---------------------------------------------------
                  // EXTRA: field(s) xpath

                  Hidden fieldXPath=new Hidden();
                  // Uses the same index as this field's pending fieldEncode_ input, before the
                  // increment below.
                  fieldXPath.setID("fieldXPath_"+String.valueOf(currentIndex));
                  fieldXPath.setName("fieldXPath_"+String.valueOf(currentIndex));
                  fieldXPath.setValue(de.getXpath());
                  bridgeReturnInfo.add(fieldXPath);
                  currentIndex++;
                  RootPanel.get().add(fieldXPath);
            }

            // ---------------------------------------------------
            // EXTRA: repetitive element xpath
            final DomainElement repDomainElement = domainDefinition.getDomainElementById(forLoopBean.getRepetitiveElement());
            // Overwrites the single shared input, so only the latest OK's repetitive element is
            // visible to the page.
            selectedRepetitiveElementXPath.setValue(repDomainElement.getXpath());

            // ---------------------------------------------------
            // encode forLoopBean
            TMSClientCache.getTMSService().encodeForLoop(forLoopBean,new AsyncCallback<String>()
            {

               @Override
               public void onSuccess(String result)
               {
                  encode.setValue(result);

                  // set up a timer to wait for the field encodings
                  Timer t = new Timer()
                  {
                     // Each field contributes two entries, so 3 fields need 6 entries before OK is
                     // forwarded. Until then the timer checks again every second; after a failed
                     // field encoding (already alerted) it stops and OK is not forwarded.
                     @Override
                     public void run()
                     {
                        if (encodingFailed)
                           return;
                        // check if we've setup all fields and xpaths
                        if ((bridgeReturnInfo.size() == forLoopBean.getFields().size()*2))
                           // all set
                           doOkButton();
                        else
                           // not done
                           // reset timer
                           this.schedule(1000);

                     }
                  };
                  // First check runs one second after the bean encoding returns; later checks
                  // reschedule themselves.
                  t.schedule(1000);


               }

               @Override
               public void onFailure(Throwable caught)
               {
                  // No timer is started on this path, so the page's OK handler is not called.
                  WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), TMSResourceCache.getMessageBundle().encodingError( TMSResourceCache.getMessageBundle().forloop(),caught.getMessage()));
               }
            });
         }
      });
      // Cancel is forwarded to the page at once, with no inputs written.
      super.setCancelBtnCmd(new Command()
      {
         @Override
         public void execute()
         {
            doCancelButton();
         }
      });
   }

   /**
    * Also attaches newForLoop and editForLoop as JavaScript functions on the bridge object; each
    * passes the bridge itself as the first argument to the Java method.
    */
   private native void publish(ForLoopBuilderBridge bridge) /*-{
        $wnd.$forLoopBuilderBridge = bridge;
        bridge.newForLoop = function(domain) { bridge.@com.tms.ui.forloop.client.ForLoopBuilderBridge::newForLoop(Lcom/tms/ui/forloop/client/ForLoopBuilderBridge;Ljava/lang/String;)(bridge, domain); };
        bridge.editForLoop = function(domain) { bridge.@com.tms.ui.forloop.client.ForLoopBuilderBridge::editForLoop(Lcom/tms/ui/forloop/client/ForLoopBuilderBridge;Ljava/lang/String;)(bridge, domain); };
   }-*/;
   
   /**
    * Goes through the window global rather than this, so it reaches whatever bridge was last
    * published.
    */
   private native void doOkButton() /*-{
      $wnd.$forLoopBuilderBridge.@com.tms.ui.forloop.client.ForLoopBuilderBridge::OKButtonClicked()();
   }-*/;
   
   private native void doCancelButton() /*-{
      $wnd.$forLoopBuilderBridge.@com.tms.ui.forloop.client.ForLoopBuilderBridge::CancelButtonClicked()();
   }-*/;
   
   private native void notifyDocumentReady() /*-{
      $wnd.$forLoopBuilderBridge.@com.tms.ui.forloop.client.ForLoopBuilderBridge::READY()();
   }-*/;
   
   public native void OKButtonClicked() /*-{
      $wnd.$forLoopBuilderBridgeInit.$forLoopBuilderOnOK();
   }-*/;   
   
   public native void CancelButtonClicked() /*-{
      $wnd.$forLoopBuilderBridgeInit.$forLoopBuilderOnCancel();
   }-*/;   
    
   /**
    * Clears the page's creation flag, then asks the page-side virtual builder to start a new
    * for-loop.
    */
   public native void READY() /*-{
      $wnd.$creatingVirtualForLoopBuilder=false;
      $wnd.$virtualForLoopBuilder.$new();
   }-*/;
   
   /**
    * Removes the inputs from the previous OK so that stale fieldEncode_/fieldXPath_ values do not
    * linger, then shows the given bean.
    */
   private void initBridge(ForLoopBuilderBridge bridge, ForLoopBean forLoopBean){

      // remove all previously added hidden fields
      for (Widget w : bridge.bridgeReturnInfo)
         RootPanel.get().remove(w);

      bridge.bridgeReturnInfo.clear();

      bridge.setForLoop(forLoopBean);

   }

   /**
    * Starts from an empty ForLoopBean.
    */
   public void newForLoop(final ForLoopBuilderBridge bridge, String domain){
      ForLoopBean forLoopBean = new ForLoopBean();
      initBridge(bridge, forLoopBean);
   }

   public void editForLoop(final ForLoopBuilderBridge bridge, String domain){
      // The bean comes from decoding the current value of the encode input; on failure an alert is
      // shown and the builder keeps its current bean.
      TMSClientCache.getTMSService().decodeForLoop(bridge.encode.getValue(),new
            AsyncCallback<ForLoopBean>()
            {
         @Override
         public void onSuccess(ForLoopBean forLoopBean)
         {
            initBridge(bridge, forLoopBean);
         }

         @Override
         public void onFailure(Throwable caught)
         {
            WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), TMSResourceCache.getMessageBundle().decodingError( TMSResourceCache.getMessageBundle().forloop(),caught.getMessage()));
         }
            });
   }


}
