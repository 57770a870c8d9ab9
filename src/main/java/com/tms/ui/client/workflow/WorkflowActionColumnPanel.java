/*
 * Horizontal panel with the header style applied at construction, holding one string cell value
 * that callers set and read back, null until set.
 */
package com.tms.ui.client.workflow;

import com.google.gwt.user.client.ui.HorizontalPanel;

public class WorkflowActionColumnPanel extends HorizontalPanel {
	private String value = null;
	
	public WorkflowActionColumnPanel(){
		init();
	}
	public void init(){
		setStylePrimaryName("tmsheaderPanelstyle");
	}
	public void setCellValue(String value){
		this.value = value;
	}
	public String getCellValue(){
		return value;
	}

}
