/*
 * Base page laid out as a one-column FlexTable: an optional header row, a body row sized to fill
 * the rest, and an optional footer button bar. Rows are built in onLoad, not in the constructor,
 * so subclass state set after construction is available to getBody and populateCommandBar. build
 * calls getBody, setBodyStyle, adds the header, body and footer, calls populateCommandBar and then
 * populateWidgets, and finally hides MessageBox.
 */
package com.tms.ui.resources.client;

import com.renvetro.oasys.client.widget.MessageBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.resources.client.widget.ButtonBarWidget;

public abstract class TMSLayout extends FlexTable
{

  /**
   * Fixed pixel heights for the header and footer rows; the body row takes the rest.
   */
  protected final static int HEADER_HEIGHT = 25;
  protected final static int FOOTER_HEIGHT = 35;

  /**
   * Set only when showFooter is true; the status-message methods do nothing while it is null.
   */
  private ButtonBarWidget footer = null;

  private Widget body = null;

  private boolean showHeader = true;
  private boolean showFooter = true;

  public TMSLayout(boolean showHeader, boolean showFooter)
  {
    this.showHeader = showHeader;
    this.showFooter = showFooter;
  }

  /**
   * onLoad runs on every attach, so detaching and reattaching rebuilds the rows, asks getBody
   * again and creates a new footer.
   */
  @Override
  protected void onLoad()
  {
    build();
  }

  private void build()
  {
    super.setSize("100%", "100%");
    super.setCellPadding(0);
    super.setCellSpacing(0);

    // Body may be null; the styles are then skipped, but setBodyStyle is still called with null,
    // so overrides must allow it.
    body = getBody();
    if (body != null) {
      body.setStyleName("oweb-legendContent-Style");
      body.addStyleName("tms-no-top-border");
    }
    setBodyStyle(body);

    // Row counter: with a header the body is row 1 and the footer row 2; without a header the body
    // is row 0.
    int index = 0;
    if (showHeader) {
      // createHeader returns null unless overridden, which leaves an empty 25px row.
      super.setWidget(index, 0, createHeader());
      super.getCellFormatter().setHeight(index, 0, HEADER_HEIGHT + "px");
      super.getCellFormatter().setWidth(index, 0, "100%");
      index++;
    }

    super.setWidget(index, 0, body);
    super.getCellFormatter().setHeight(index, 0, "100%");
    super.getCellFormatter().setWidth(index, 0, "100%");
    index++;

    if (showFooter) {
      footer = createFooter();
      super.setWidget(index, 0, footer);
      super.getCellFormatter().setHeight(index, 0, FOOTER_HEIGHT + "px");
      super.getCellFormatter().setWidth(index, 0, "100%");
      // Called only after the footer is in the table; its return value is not used.
      populateCommandBar(footer);
    }

    super.getColumnFormatter().setWidth(0, "100%");

    // Subclass hook run once all rows exist.
    populateWidgets();

    MessageBox.hide();
  }

  public void populateWidgets()
  {
  }

  public abstract Widget getBody();

  public abstract String getTitle();

  public abstract Widget populateCommandBar(ButtonBarWidget buttonBar);

  protected Widget createHeader()
  {
    return null;
  }

  /**
   * Before build, or with showFooter false, the message is dropped.
   */
  protected void setStatusMessage(String message)
  {
    if (footer != null) footer.setStatusMessage(message);
  }

  protected void clearStatusMessage()
  {
    if (footer != null) footer.clearStatusMessage();
  }

  protected ButtonBarWidget createFooter()
  {
    ButtonBarWidget f = new ButtonBarWidget();
    f.showBottomBorder();
    f.showLeftBorder();
    f.showRightBorder();
    return f;
  }

  protected void setBodyStyle(Widget body)
  {
  }

}
