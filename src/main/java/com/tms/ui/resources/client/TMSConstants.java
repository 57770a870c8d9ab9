/*
 * Shared layout sizes, date patterns and label keys for the client UI. getLabel turns a key into
 * display text by cutting it at the first dot.
 */
package com.tms.ui.resources.client;

public abstract class TMSConstants
{
  public static final int LABEL_WIDTH = 150;
  public static final int LABEL_WIDTH_SHORT = 100;
  public static final int INPUT_WIDTH = 200;
  public static final int LONG_INPUT_WIDTH = 400;
  public static final int DROPDOWN_WIDTH = 35;
  /**
   * The stored pattern keeps time, milliseconds and zone offset. The display pattern shows only
   * month, day and year.
   */
  public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.S Z";
  public static final String DISPLAY_DATE_FORMAT = "MM/dd/yyyy";

  /**
   * Keys ending in ".label" are meant for getLabel, which turns "OK.label" into "OK".
   */
  public static final String LABEL_BTN_OK = "OK.label";
  public static final String LABEL_BTN_CANCEL = "CANCEL.label";
  public static final String LABEL_BTN_EDIT = "EDIT.label";
  public static final String LABEL_BTN_SAVE = "SAVE.label";
  public static final String LABEL_BTN_SUBMIT = "SUBMIT.label";
  public static final String LABEL_BTN_REQ_LOCK = "LOCK.label";

  public static final String LABEL_BTN_TEST_TEMPLATE = "Test Template.label";

  public static final String LABEL_BDL_HEADER = "Element Properties.label";

  /**
   * These three carry no dot, so getLabel returns them unchanged.
   */
  public static final String LBL_BTN_CREATE_NEW_FILED = "Create New Field";
  public static final String LBL_BTN_CLONE_FIELD = "Clone Field";
  public static final String LBL_BTN_CREATE_NEW_CONTEXT = "Create New Context";

  public static final String CONDITION_BUILDER_TITLE = "Condition Builder";

  /**
   * Traced: "Test Template.label" gives "Test Template", "a.b.c" gives "a" because only the first
   * dot counts, "Clone Field" stays as it is, and null gives "".
   */
  public static String getLabel(String key)
  {
    if (key == null) {
      return "";
    } else if(key.indexOf(".") == -1){
      return key;
    } else {
      return key.substring(0, key.indexOf("."));
    }
  }
  
}
