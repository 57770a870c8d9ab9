/*
 * Localized UI text. GWT generates the implementation when the module is compiled, and
 * TMSResourceCache holds the one instance. Each method needs a matching entry in the message
 * resources, or a default message, or the GWT compile fails. In methods with arguments, the
 * arguments fill the placeholders {0}, {1} and onward in parameter order, so reordering parameters
 * changes which value lands where in every translation.
 */
package com.tms.ui.resources.client;

import com.google.gwt.i18n.client.Messages;

public interface TMSMessages extends Messages
{
  /**
   * These five take no arguments, so each returns the bundle text exactly as written for the
   * current locale.
   */
  public String shortDateFormat();

  public String longDateFormat();

  public String shortDateTimeFormat();

  public String longDateTimeFormat();

  public String dateTimeFormat();

  public String home();

  public String domains();

  public String systemName();

  /*
   * COMMON 
   */
  public String actionsLabel();

  public String statusLabel();

  public String openLabel();

  public String detailsLabel();

  public String dependenciesLabel();

  public String activateLabel();

  public String searchLabel();

  public String close();

  public String refresh();

  public String add();

  public String loading();

  /*
   * BUTTONS
   */
  public String okButtonLabel();

  public String cancelButtonLabel();

  public String searchButtonLabel();

  public String clearButtonLabel();

  public String removeButtonLabel();

  public String removeAllButtonLabel();

  /*
   * BDL 
   */
  public String businessDefinitionLanguageTitle();

  public String fieldLabel();

  /*
   * CONDITION BUILDER
   */
  public String conditionBuilderTitle();

  public String conditionBuilderTreeViewTitle();

  public String conditionBuilderLiterialViewTitle();

  public String andConnector();

  public String orConnector();

  /*
   *  TEMPLATE LIBRARY
   */
  public String templateLibraryTesting();

  public String templateLibraryTitle();

  public String templateBrowserTitle();

  public String templateNameLabel();

  public String templateDescriptionLabel();

  public String checkerLabel();

  public String makerLabel();

  public String checkDateLabel();

  public String makeDateLabel();

  public String versionLabel();

  public String globalVersionLabel();

  public String checkoutLabel();

  public String templateHistoryTitle();

  public String templateDependencyTitle();

  /**
   * The version string fills {0}.
   */
  public String currentReleaseLabel(String version);

  public String templateWordLabel();

  public String currentApproved();

  /**
   * The version fills {0} in the confirmation text; the next method uses it the same way.
   */
  public String rollbackTemplateRevisionConfirmation(String version);

  public String rollbackTemplateRevisionApprovalRequested(String version);

  /**
   * targetType fills {0}, targetName {1} and msg {2}.
   */
  public String retrieveTemplateDependencyServerError(String targetType,
      String targetName, String msg);

  /**
   * targetName fills {0} and msg {1}.
   */
  public String retrieveTemplateRevisionHistoryServerError(String targetName,
      String msg);

  /**
   * The server message fills {0}.
   */
  public String searchTemplateServerError(String msg);

  public String insertTemplate();

  /*
   *  DOMAIN LIBRARY
   */
  public String currentDomainLabel();

  public String domainBrowserTitle();

  /*
   *  TEMPLATE EDITOR
   */

  public String tSave();

  public String tDetails();

  public String tSubmit();

  public String tSaveAndTest();

  public String tMainTitle();

  public String tTitle();

  public String tName();

  public String tDescription();

  public String tMaker();

  public String tMakerTS();

  public String tComments();

  public String tGenerateDOC();

  public String tGeneratePDF();

  /*
   *  WORKFLOW WINDOW 
   */

  public String workflowTitle();

  public String wRefresh();

  public String wNewTemplate();

  public String wAction();

  public String wName();

  public String wDescription();

  public String wState();

  public String wType();

  public String wUserID();

  public String wUserTS();

  public String wMaker();

  public String wMakerTS();

  public String wChecker();

  public String wCheckerTS();

  public String wComments();

  public String wEdit();

  public String wSubmit();

  public String wApprove();

  public String wReject();

  public String wRollback();

  public String wCancel();

  public String wHistory();

  public String wItemDetails();

  /*
   * BUILDERS
   */
  public String forloopBuilderTitle();

  /**
   * Each suffix is a separate message key, so a new suffix needs both a method here and an entry
   * in every locale's resources.
   */
  public String wDescriptionAPPROVED();

  public String wDescriptionCANCELED();

  public String wDescriptionNEW_MODIFY();

  public String wDescriptionPENDING();

  public String wDescriptionREJECTED();

  public String wDescriptionROLLBACK();

  /* 
   * FOR LOOP BUILDER 
   */
  public String selectedFieldsTitle();

  public String fieldsTitle();

  public String repetitiveElementsTitle();

  public String moveUp();

  public String moveDown();

  public String addAll();

  public String removeAll();

  /*
   * SAVE TEMPLATE
   */
  public String templateSaveTitle();

  public String commentLabel();

  /*
   * EXCEPTIONS
   */
  public String maxFieldLengthExceeded(String propertyName, String maxLength);

  public String saveTemplateError(String msg);

  /**
   * domainName fills {0} and elementId {1}.
   */
  public String retrieveDomainElementError(String domainName, int elementId);

  /**
   * Same argument order as the method above: domain first, element id second.
   */
  public String retrieveStaticMappingValuesError(String domainName,
      int elementId);

  public String openingTemplateMessage(String templateName);

  /**
   * templateName fills {0}, type {1} and message {2}.
   */
  public String createTemplateURLError(String templateName, String type,
      String message);

  public String noDomainSelected();

  /**
   * The domain name fills {0}.
   */
  public String currentDomainMessage(String domainName);

  /*
   * TABLE COLUMN HEADERS
   */
  public String name();

  public String type();

  public String description();

  public String path();

  public String error();

  public String warning();

  /*
   * TEMPLATE TEST
   */
  public String templateTestLabel();

  public String templateTestTitle();

  public String testTemplateTradeSearch();

  public String tConfirmID();

  public String tDeal();

  public String tTransactionID();

  public String tOperationsFile();

  public String tProduct();

  public String tState();

  public String tStateVersionNumber();

  public String tTradeTitle();

  /*
   * MISC ERRORS AND MESSAGES
   */
  public String noSessionExist();

  public String noTemplateGroupExist();

  /**
   * The server message fills {0}.
   */
  public String defaultExcetpionMessage(String serverMessage);

  public String noDomainAvailable();

  /**
   * domainName fills {0} and serverMessage {1}; decodingError uses the same order.
   */
  public String encodingError(String domainName, String serverMessage);

  public String decodingError(String domainName, String serverMessage);

  public String noAuthorizerPrivilege();

  public String makeCheckerSamePerson();

  public String approveError();

  /**
   * objectType fills {0} and serverMsg {1}.
   */
  public String errorRetrieving(String objectType, String serverMsg);

  /**
   * serverMsg fills {0}.
   */
  public String noItemSelected(String serverMsg);

  public String postProcessingControl();

  public String template();

  public String field();

  public String forloop();
  
  public String actionError();
  
  public String onlyReadOnlyAccess();
  
  public String repetitiveField();
  
  public String defaultValue();
  
  public String userDefinedList();
  
  public String inputFormat();
  
  public String enriched();
  
  public String enrichedFormat();
  
  public String repetitive();
  
  public String mandatory();
  
  public String domainElement();
  
  public String bdlNotAccess();
    
}
