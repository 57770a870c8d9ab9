/*
 * Builds a side bar with two cells: a collapsible panel holding whatever widgets setWidget adds,
 * and a bordered column with a clickable text label. Clicking the label toggles the collapsible
 * panel's visibility, swaps the label between hide and show text and then runs the matching
 * optional command. Hovering swaps the label between white and navy style classes.
 */
package com.tms.ui.client.widget;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

public class SideToolbarWidget extends HorizontalPanel
{
	/**
	 * Holds the caller's widgets; its visibility is the only record of whether the bar is expanded
	 * or collapsed.
	 */
	private HorizontalPanel collapsiblePanel = null;
	private HTML label = null;
	private VerticalPanel vp = null;
	private Command onCollapseCmd = null;
	private Command onExpandCmd = null;
	
	public SideToolbarWidget()
	{
		initialize();
	}
	
	private void initialize()
	{
		super.setStyleName("tms-sidebar");
		super.setVerticalAlignment(ALIGN_TOP);
		super.setHeight("100%");
		
		collapsiblePanel = new HorizontalPanel();
		collapsiblePanel.setHeight("100%");
		collapsiblePanel.setVerticalAlignment(ALIGN_TOP);

		vp = new VerticalPanel();
		vp.setHeight("100%");
		vp.setVerticalAlignment(VerticalPanel.ALIGN_TOP);
		
		label = new HTML();
		label.setText("   Hide  TMS  Menu   ");
		label.setStyleName("tms-menu-label");
		label.addStyleName("tms-menu-label-white");
		// Exactly one of the white or navy classes is on the label at a time, starting with white.
		label.addMouseOverHandler(new MouseOverHandler()
		{
			@Override
			public void onMouseOver(MouseOverEvent event)
			{
				label.addStyleName("tms-menu-label-navy");
				label.removeStyleName("tms-menu-label-white");
			}
		});
		label.addMouseOutHandler(new MouseOutHandler()
		{
			@Override
			public void onMouseOut(MouseOutEvent event)
			{
				label.addStyleName("tms-menu-label-white");
				label.removeStyleName("tms-menu-label-navy");
			}
		});
		
		vp.setStyleName("tms-menu-border");
		vp.add(label);
		
		super.add(collapsiblePanel);
		super.add(vp);
		
		label.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				// Visibility decides the direction, so the bar starts expanded and the first click
				// collapses it.
				if (collapsiblePanel.isVisible() == false )
				{
					expand();
				} 
				else
				{
					collapse();
				}
				
			}
		});
	}
	
	/**
	 * The command runs only after the panel is hidden and the label text changed; a null command
	 * is skipped.
	 */
	private void collapse()
	{
		collapsiblePanel.setVisible(false);
		label.setText("   Show  TMS  Menu   ");
		if ( this.onCollapseCmd != null )
		{
			onCollapseCmd.execute();
		}
	}
	
	private void expand()
	{
		collapsiblePanel.setVisible(true);
		label.setText("   Hide  TMS  Menu   ");
		if ( this.onExpandCmd != null  )
		{
			onExpandCmd.execute();
		}
	}
	
	/**
	 * Adds rather than replaces: each call appends another widget to the collapsible panel.
	 */
	public void setWidget(Widget widget)
	{
		collapsiblePanel.add(widget);
	}
	
	/**
	 * Only one command is kept; a later call replaces the earlier one, and null turns the callback
	 * off.
	 */
	public void setOnCollapseCommand(Command cmd)
	{
		this.onCollapseCmd = cmd;
	}

	public void setOnExpandCommand(Command cmd)
	{
		this.onExpandCmd = cmd;
	}
}
