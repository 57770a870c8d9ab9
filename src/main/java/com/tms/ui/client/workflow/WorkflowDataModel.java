/*
 * Static workflow table data: a header row of eight column titles and thirteen rows of eight
 * strings each, in the same column order. Each row's first entry is its template ID, from "0" to
 * "12", matching its position in the array. Rows whose status is Authorized or Rejected fill the
 * checker ID and authorization date columns. Rows that are Locked for Modification or Pending for
 * Authorization leave those two columns as empty strings. The comments column may also be empty.
 */
package com.tms.ui.client.workflow;

public class WorkflowDataModel {
	/**
	 * Column titles; index i here labels index i of every inboxData_ row.
	 */
	public static String[] inboxHeader_ = {"Template ID","Template Name","Status",
		"Maker ID","Date Modified","Checker ID","Date Authorized/Rejected","Comments"
	};
	public static String[][] inboxData_ ={
		{"0","Main Template","Authorized","ab10001","2010-03-22 16:40:23","ab10002","2010-03-22 16:48:15",""},
		{"1","Sub Template1","Authorized","ab10001","2010-03-22 16:40:23","ab10002","2010-03-22 16:55:21",""},
		{"2","Sub Template2","Authorized","ab10003","2010-03-23 10:29:42","ab10002","2010-03-23 14:21:18",""},
		{"3","Sub Template3","Authorized","ab10001","2010-03-22 16:40:23","ab10002","2010-03-22 16:48:15",""},
		{"4","Sub Template4","Locked for Modification","ab10003","2010-03-24 11:11:44","","","For equity change"},
		{"5","Sub Template5","Locked for Modification","ab10003","2010-03-24 11:11:44","","","For equity change"},		
		{"6","Sub Template6","Pending for Authorization","ab10001","2010-03-24 11:46:44","","","For address change"},
		{"7","Sub Template7","Pending for Authorization","ab10001","2010-03-24 11:46:44","","","For address change"},
		{"8","Sub Template8","Rejected","ab10003","2010-03-24 11:46:44","ab10002","2010-03-25 16:49:15","The statement is not completed"},
		{"9","Sub Template9","Locked for Modification","ab10001","2010-03-24 11:46:44","","","For equity change"},
		{"10","Sub Template10","Rejected","ab10001","2010-03-24 11:46:44","ab10002","2010-03-25 16:49:15","Missing trade date"},
		{"11","Sub Template11","Pending for Authorization","ab10003","2010-03-24 11:46:44","","",""},
		{"12","Sub Template12","Pending for Authorization","ab10003","2010-03-24 11:46:44","","",""}
	};
}
