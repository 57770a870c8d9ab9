/*
 * Lays out a one-row table with an optional status label panel on the left and a command panel on
 * the right, where add places widgets. The constructor flags decide whether the legend styles and
 * the status bar are created, and initialize builds everything once from them. With styles on, all
 * four borders start hidden by style names, and each show method removes one of those names.
 */
package com.tms.ui.resources.client.widget;

import com.renvetro.oasys.client.widget.LabelWidget;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;

public class ButtonBarWidget extends FlexTable
{
  private HorizontalPanel commandBarPanel = null;
  private HorizontalPanel statusBarPanel = null;
  private LabelWidget statusMessage = null;
  
  /**
   * Only initialize reads these flags, so they must be set before it runs, as the two-argument
   * constructor does.
   */
  private boolean bWithStyles = true;
  private boolean bWithStatusBar = true; 

  public ButtonBarWidget()
  {
    this(true, true);
  }
  
  public ButtonBarWidget(boolean withStyles, boolean withStatusBar)
  {
    super();
    
    bWithStyles = withStyles;
    bWithStatusBar = withStatusBar;
    initialize();
  }

  public void showTopBorder()
  {
    super.removeStyleName("tms-no-top-border");
  }

  public void showBottomBorder()
  {
    super.removeStyleName("tms-no-bottom-border");
  }
  
  public void showLeftBorder()
  {
    super.removeStyleName("tms-no-left-border");
  }
  
  public void showRightBorder()
  {
    super.removeStyleName("tms-no-right-border");
  }
  
  private void initialize()
  {
    if(bWithStyles)
    {
      super.setStyleName("oweb-legendBar-Style");
      super.addStyleName("oweb-legendContent-Style");
      super.addStyleName("tms-no-top-border");
      super.addStyleName("tms-no-bottom-border");
      super.addStyleName("tms-no-left-border");
      super.addStyleName("tms-no-right-border");
    }
    super.setWidth("100%");
    super.setHeight("35px");
    super.setCellPadding(0);
    super.setCellSpacing(0);
    
    // Without a status bar, statusMessage stays null, so setStatusMessage and clearStatusMessage
    // do nothing.
    if(bWithStatusBar)
    {
      statusMessage = new LabelWidget("", "");
      statusMessage.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
  
      statusBarPanel = new HorizontalPanel();
      if(bWithStyles)
      {
        statusBarPanel.setStyleName("oweb-legendBar-Style");
        statusBarPanel.addStyleName("tms-reference-panel");
      }
      statusBarPanel.setSpacing(0);
      statusBarPanel.setWidth("100%");
      statusBarPanel.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
      statusBarPanel.add(statusMessage);
    }
    
    commandBarPanel = new HorizontalPanel();
    if(bWithStyles)
    {
      commandBarPanel.setStyleName("oweb-legendBar-Style");
      commandBarPanel.addStyleName("tms-reference-panel");
    }
    commandBarPanel.setSpacing(0);
    commandBarPanel.setWidth("100%");
    if(bWithStatusBar)
    {
      super.setWidget(0, 0, statusBarPanel);
      super.setWidget(0, 1, commandBarPanel);
      // The 99 to 1 split gives the status cell almost the full row width.
      super.getCellFormatter().setWidth(0, 0, "99%");
      super.getCellFormatter().setWidth(0, 1, "1%");
    }
    else
    {
      // When it is alone in the row, the command panel spans the full width and centres its
      // contents.
      commandBarPanel.setHorizontalAlignment(HorizontalPanel.ALIGN_CENTER);
      super.setWidget(0, 0, commandBarPanel);
      super.getCellFormatter().setWidth(0, 0, "100%");
    }
  }
  
  public void setStatusMessage(String message)
  {
    if(statusMessage != null)
      statusMessage.setText(message);
  }
  
  public void clearStatusMessage()
  {
    if(statusMessage != null)
      statusMessage.setText("");
  }
  
  /**
   * Overrides the table's add so that widgets go into the command panel rather than into a table
   * cell.
   */
  public void add(Widget widget)
  {
    if(commandBarPanel != null)
      commandBarPanel.add(widget);
  }
}
