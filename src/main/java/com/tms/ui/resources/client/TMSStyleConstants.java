/*
 * Gathers, as string constants, the CSS class names and image paths the client widgets apply,
 * adding them to those inherited from StyleConstants so one interface carries both sets.
 */
package com.tms.ui.resources.client;

import com.renvetro.oasys.client.widget.StyleConstants;

public interface TMSStyleConstants extends StyleConstants  {
	/**
	 * Style names with the tms- prefix and those with the oweb- prefix are both defined here; each
	 * value is the class name itself, so a renamed CSS rule must be renamed here too.
	 */
	public static final String SEARCH_BUTTON_BAR_WITH_BORDER_STYLE = "tms-search-bar-style";
	public static final String LEGEND_BAR_WITH_BORDER_STYLE = "oweb-legendBar-Style";
	public static final String LEGEND_CONTAINER_WITH_BORDER_STYLE = "oweb-legendContent-Style";
	/**
	 * One class per side lets a container drop any subset of its borders by adding several of
	 * these names together.
	 */
	public static final String CONTAINER_REMOVE_TOP_BORDER_STYLE = "tms-no-top-border";
	public static final String CONTAINER_REMOVE_BOTTOM_BORDER_STYLE = "tms-no-bottom-border";
	public static final String CONTAINER_REMOVE_LEFT_BORDER_STYLE = "tms-no-left-border";
	public static final String CONTAINER_REMOVE_RIGHT_BORDER_STYLE = "tms-no-right-border";
	public static final String REFERENCE_PANEL_STYLE = "tms-reference-panel";


	public static final String LABEL_BLUE="oweb-LTGLabel-blue";
	// image
	public static final String CHECKMARK_IMAGE="images/tms/checkmark.png";
	public static final String TEMPLATE_WORD_IMAGE="images/tms/template_word.png";
	public static final String TEMPLATE_DETAILS_IMAGE="images/tms/details.png";

	// workflow images
	public static final String WORKFLOW_BLANK_IMAGE="images/tms/blank.gif";
	public static final String WORKFLOW_SUBMIT_IMAGE="images/tms/accept.png";
	public static final String WORKFLOW_APPROVE_IMAGE="images/tms/check_16x16.gif";
	public static final String WORKFLOW_REJECT_IMAGE="images/tms/150.png";
	public static final String WORKFLOW_ROLLBACK_IMAGE="images/tms/arrow_circle_double_16x16.png";
	public static final String WORKFLOW_CANCEL_IMAGE="images/tms/cancel.png";
	public static final String WORKFLOW_EDIT_IMAGE="images/tms/accessories-text-editor.png";
	public static final String WORKFLOW_HISTORY_IMAGE="images/comment.gif";

	// BDL Image
	public static final String BDL_LIBRARY_IMAGE="images/tms/bdl_root.gif";
	/**
	 * The library node uses one image for its plain, open and closed states, as does the context
	 * node below, so such a tree node looks the same expanded or collapsed.
	 */
	public static final String BDL_LIBRARY_OPEN_IMAGE="images/tms/bdl_root.gif";
	public static final String BDL_LIBRARY_CLOSE_IMAGE="images/tms/bdl_root.gif";
	public static final String BDL_CONTEXT_IMAGE="images/tms/context.gif";
	public static final String BDL_CONTEXT_OPEN_IMAGE="images/tms/context.gif";
	public static final String BDL_CONTEXT_CLOSE_IMAGE="images/tms/context.gif";
	public static final String BDL_STRING_FIELD_IMAGE="images/tms/text_field.png";
	public static final String BDL_NUMBER_FIELD_IMAGE="images/tms/numeral.png";
	public static final String BDL_BOOLEAN_FIELD_IMAGE="images/tms/checkmark.png";
	public static final String BDL_DATE_FIELD_IMAGE="images/tms/calendar.png";
	public static final String HIERARCHY_IMAGE="images/tms/call_hierarchy.gif";
	public static final String TEMPLATE_REACTIVATE_IMAGE="images/tms/reactivate.png";
	/**
	 * The Word testing icon reuses the template Word image, and the PDF testing and template test
	 * icons share one file.
	 */
	public static final String TESTING_WORD_IMAGE="images/tms/template_word.png";
	public static final String TESTING_PDF_IMAGE="images/tms/pdficon_small.gif";
	public static final String TEMPLATE_TEST_IMAGE="images/tms/pdficon_small.gif";

}
