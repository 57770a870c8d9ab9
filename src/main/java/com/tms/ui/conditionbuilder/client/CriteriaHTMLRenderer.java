/*
 * Turns a condition tree into styled HTML text. A Criteria is rendered as "If" followed by its one
 * element. A FunctionCriteria fills the descriptor's text template with the function name and the
 * parameter values. A connector joins its non-empty children with its connector word.
 * mustAddBraket is shared between render(Criteria) and connector rendering: it decides whether the
 * outer "If" adds its own parentheses or a connector has already added them.
 */
package com.tms.ui.conditionbuilder.client;

import com.renvetro.tms.bdl.shared.condition.ConnectorCriteriaElement;
import com.renvetro.tms.bdl.shared.condition.Criteria;
import com.renvetro.tms.bdl.shared.condition.CriteriaElement;
import com.renvetro.tms.bdl.shared.condition.FunctionCriteria;
import com.renvetro.tms.function.shared.FunctionDescriptor;
import com.renvetro.tms.function.shared.FunctionParameterDescriptor;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

public class CriteriaHTMLRenderer
{
   private static String STYLE_MAIN           = "<span style=\"color:black;font:normal 11px tahoma,arial,helvetica,sans-serif;word-wrap:break-word;\">";
   private static String STYLE_FUNCTION       = "<span style=\"color:red;font:normal 11px tahoma,arial,helvetica,sans-serif;word-wrap:break-word;\">";
   private static String STYLE_CONNECTOR      = "<span style=\"color:black;font:bold 11px tahoma,arial,helvetica,sans-serif;word-wrap:break-word;\">";
   private static String STYLE_PARAMETER      = "<span style=\"color:blue;font:normal 11px tahoma,arial,helvetica,sans-serif;word-wrap:break-word;\">";
   private static String STYLE_MAIN_PARAMETER = "<span style=\"color:green;font:normal 11px tahoma,arial,helvetica,sans-serif;word-wrap:break-word;\">";
   
   /**
    * Set to true before each Criteria is rendered; any connector that wraps itself in parentheses
    * sets it to false, so the "If" does not add a second pair.
    */
   private boolean mustAddBraket = false;
   
   public String toHTML(CriteriaElement criteria, boolean isRoot)
   {
      String result = "";
      if (criteria instanceof Criteria)
      {
         result = render((Criteria) criteria);
      }
      else if (criteria instanceof FunctionCriteria)
      {
         // Elements that are not the root get a leading "..."; isRoot has no effect on a Criteria.
         result = STYLE_MAIN + (isRoot ? "" : "...")  + render((FunctionCriteria)criteria) + "</span>";
      }
      else if (criteria instanceof ConnectorCriteriaElement)
      {
         result = STYLE_MAIN + (isRoot ? "" : "...") + render((ConnectorCriteriaElement)criteria) + "</span>";
      }

      return result;
   }

   private String render(Criteria criteria)
   {
      if (criteria.getCriteriaElement() == null)
      {
         return "";
      }
      
      String html = "";
      mustAddBraket = true;
      if (criteria.getCriteriaElement() instanceof FunctionCriteria)
      {
         html = render((FunctionCriteria)criteria.getCriteriaElement());
      }
      else if (criteria.getCriteriaElement() instanceof ConnectorCriteriaElement)
      {
         html = render((ConnectorCriteriaElement)criteria.getCriteriaElement());
      }
      
      if (!"".equals(html))
      {
         if (mustAddBraket)
         {
            // Example: a single function f gives "If (f)"; an AND of f1 and f2 gives "If (f1 AND
            // f2)", with the brackets coming from the connector.
            html = STYLE_MAIN + "If (</span>" + html + STYLE_MAIN + ")</span>";
         }
         else
         {
            html = STYLE_MAIN + "If </span>" + html + STYLE_MAIN + "</span>";
         }
      }
      
      return html;
   }

   private String render(FunctionCriteria function)
   {
      FunctionDescriptor functionDescriptor = function.getFunctionDescriptor();
      // The whole template sits in a main span, so the spans inserted below are nested inside it.
      String text = STYLE_MAIN + functionDescriptor.getTextWildCats() + "</span>";
      text = text.replaceFirst("@DISPLAY", STYLE_FUNCTION + functionDescriptor.getDisplay() + "</span>");
      for (FunctionParameterDescriptor paramDescriptor : functionDescriptor.getParameters())
      {
         String value = null;
         String displayValue = function.getFunctionParameterDisplayValue(paramDescriptor.getName());
         // Parameter display values are HTML-escaped before insertion; the template and the
         // function display text are inserted as given.
         String escapedDisplayValue = displayValue == null ? null : SafeHtmlUtils.htmlEscape(displayValue);
         if (paramDescriptor.isMainField())
         {
            value = STYLE_MAIN_PARAMETER + escapedDisplayValue + "</span>";
         }
         else
         {
            value = STYLE_PARAMETER + escapedDisplayValue + "</span>";
         }
         // Placeholders are "@" plus the upper-cased parameter name, e.g. "value" becomes
         // "@VALUE"; every occurrence is replaced. Main-field values are green and the others
         // blue.
         text = text.replace("@" + paramDescriptor.getName().toUpperCase(), value);
      }


      return text;
   }

   private String render(ConnectorCriteriaElement connector)
   {
      String html = "";
      if (connector.getChildren().size() > 0)
      {
         for (CriteriaElement child : connector.getChildren())
         {
            if (child instanceof ConnectorCriteriaElement
               && ((ConnectorCriteriaElement) child).getChildren().size() == 0)
            {
               // Connectors with no children are skipped entirely.
               continue;
            }

            String childHTML = "";
            if (child instanceof ConnectorCriteriaElement)
            {
               childHTML = render((ConnectorCriteriaElement) child);
            }
            else if (child instanceof FunctionCriteria)
            {
               childHTML = render((FunctionCriteria) child);
            }

            if (!"".equals(childHTML))
            {
               if (!"".equals(html))
               {
                  // The connector word goes only between rendered children, never before the first
                  // one.
                  html += "&nbsp;" + STYLE_CONNECTOR + connector.getAsString() + "&nbsp;</span>";
               }
               html += childHTML;
            }
         }
         // The size test counts all children, including skipped empty connectors, so [f1, empty
         // connector] still gives "(f1)".
         if (!"".equals(html) && connector.getChildren().size() > 1)
         {
            html = STYLE_CONNECTOR+"(</span>" + html + STYLE_CONNECTOR+")</span>";
            mustAddBraket = false;
         }
      }

      return html;
   }
}
